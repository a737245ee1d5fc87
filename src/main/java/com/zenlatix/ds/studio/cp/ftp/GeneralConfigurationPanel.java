/*
 * Provides a Swing panel for editing an FTP server's general settings: startup option, control and
 * active ports, passive port mode and range, idle timeout and login limits. The constructor first
 * fills typed fields with the current values from an FtpManager proxy and attaches validators. It
 * then builds editors bound to those fields and only enables them for a root user. Last, it
 * registers listeners that push each parsed change to the controller and ask the controller to
 * allow applying only when every relevant field status is OK.
 */
package com.zenlatix.ds.studio.cp.ftp;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.CheckBoxFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.RadioButtonFieldEditor;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Each setting is held in a field model with its own validator and status, and each field is shown
 * through a matching editor. The panel never writes to the FtpManager directly; all edits go
 * through the controller.
 */
public class GeneralConfigurationPanel extends JPanel {
    /**
     * Inclusive bounds used by parsePortNumber. For example, 0 and 65536 are rejected, while 1 and
     * 65535 are accepted.
     */
    private static final int portMin = 1;
    private static final int portMax = 65535;
    private final DSFtpServerManagerController controller;
    private final DataSpiderShell shell;
    private final BooleanField startOptionEnabledField = new BooleanField("startOptionEnabled");
    private final StringField portField = new StringField("port");
    private final StringField activePortField = new StringField("activePort");
    private final ListField passivePortOptionField = new ListField("passivePortOption");
    private final StringField passivePortFromField = new StringField("passivePortFrom");
    private final StringField passivePortToField = new StringField("passivePortTo");
    private final StringField idleTimeoutField = new StringField("idleTimeout");
    private final StringField maxLoginsField = new StringField("maxLogins");
    private final BooleanField anonymousLoginEnabledField = new BooleanField("anonymousLoginEnabled");
    private final StringField maxAnonymousLoginsField = new StringField("maxAnonymousLogins");
    /**
     * The editors are created in initGUI from the fields above, so they are null until initGUI
     * runs. initEnabled and the enable helpers must not be called before that.
     */
    private CheckBoxFieldEditor startOptionEnabledEditor;
    private TextFieldFieldEditor portEditor;
    private TextFieldFieldEditor activePortEditor;
    private RadioButtonFieldEditor passivePortOptionEditor;
    private TextFieldFieldEditor passivePortFromEditor;
    private TextFieldFieldEditor passivePortToEditor;
    private TextFieldFieldEditor idleTimeoutEditor;
    private TextFieldFieldEditor maxLoginsEditor;
    private CheckBoxFieldEditor anonymousLoginEnabledEditor;
    private TextFieldFieldEditor maxAnonymousLoginEditor;

    /**
     * initModel runs before initGUI because initEnabled reads the loaded anonymous flag and the
     * selected passive option. Listeners are added last so that the initial setValue calls made
     * while loading do not reach the controller.
     */
    public GeneralConfigurationPanel(DSFtpServerManagerController controller, DataSpiderShell shell) {
        this.controller = controller;
        this.shell = shell;
        initModel();
        initGUI();
        addListeners();
    }

    /**
     * Each listener converts the new value, forwards it to the matching controller setter when it
     * can, and always ends with afterFieldValueChanged. That way the apply state is recomputed
     * after every edit, including invalid ones.
     */
    private void addListeners() {
        startOptionEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                // String.valueOf turns a null value into "null", which parseBoolean reads as
                // false.
                final boolean startOptionEnabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
                controller.setStartOptionEnabled(startOptionEnabled);
                afterFieldValueChanged();
            }
        });
        portField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                // Unparsable text is not forwarded, so the controller keeps the last numeric port
                // it received. A parsable but out-of-range value such as 70000 is still forwarded;
                // only the field's error status then blocks applying.
                try {
                    final int port = Integer.parseInt(String.valueOf(e.getNewValue()));
                    controller.setPort(port);
                } catch (NumberFormatException e1) {
                    // NoEntry
                }
                afterFieldValueChanged();
            }
        });
        activePortField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    final int activeLocalPort = Integer.parseInt(String.valueOf(e.getNewValue()));
                    controller.setActiveLocalPort(activeLocalPort);
                } catch (NumberFormatException e1) {
                    // NoEntry
                }
                afterFieldValueChanged();
            }
        });
        passivePortOptionField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                // The option is read back from the field's selected item rather than from the
                // event, so AUTO is assumed when nothing is selected.
                final boolean passivePortOptionAuto = isPassiveOptionAuto();
                // Passing true as the root flag means only the selected option decides whether the
                // range editors are editable. A non-root user never reaches this, because the
                // option's radio components are disabled in initEnabled.
                setPassivePortsEditorEnabled(true, passivePortOptionAuto);
                if (passivePortOptionAuto) {
                    controller.setPassivePortOption(PassivePortOption.AUTO.type);
                } else {
                    controller.setPassivePortOption(PassivePortOption.MANUAL.type);
                }
                afterFieldValueChanged();
            }
        });
        // The two range ends are checked together, so an edit to either end can clear or set the
        // error on both. Example: with From at 3000 and To at 2000, both fields are marked as
        // errors. Changing To to 3500 passes parsePortNumber on From, then parsePassivePorts, and
        // both statuses become OK.
        passivePortFromField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                // The field's own validator status is checked first, so a value that failed
                // parsePortNumber is never passed to Integer.parseInt below.
                Status status = e.getSourceField().getStatus();
                if (status == Status.STATUS_OK) {
                    status = parsePortNumber(passivePortToField.getValue());
                    if (status == Status.STATUS_OK) {
                        final int passivePortFrom = Integer.parseInt(String.valueOf(e.getNewValue()));
                        final int passivePortTo = Integer.parseInt(passivePortToField.getValueAsString());
                        status = parsePassivePorts(passivePortFrom, passivePortTo);
                        // The range status is written to both fields, replacing whatever their
                        // validators set. The joined range string is sent to the controller
                        // whatever the range check gave; afterFieldValueChanged keeps applying
                        // disabled while either field holds the error.
                        passivePortFromField.setStatus(status);
                        passivePortToField.setStatus(status);
                        final String passivePorts = createPassivePorts();
                        controller.setPassivePorts(passivePorts);
                    }
                }
                afterFieldValueChanged();
            }
        });
        // This mirrors the From listener with the roles swapped. The new value supplies To, and
        // From is re-read from its field.
        passivePortToField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                Status status = e.getSourceField().getStatus();
                if (status == Status.STATUS_OK) {
                    status = parsePortNumber(passivePortFromField.getValue());
                    if (status == Status.STATUS_OK) {
                        final int passivePortFrom = Integer.parseInt(passivePortFromField.getValueAsString());
                        final int passivePortTo = Integer.parseInt(String.valueOf(e.getNewValue()));
                        status = parsePassivePorts(passivePortFrom, passivePortTo);
                        passivePortFromField.setStatus(status);
                        passivePortToField.setStatus(status);
                        final String passivePorts = createPassivePorts();
                        controller.setPassivePorts(passivePorts);
                    }
                }
                afterFieldValueChanged();
            }
        });
        idleTimeoutField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    final int idleTimeout = Integer.parseInt(String.valueOf(e.getNewValue()));
                    controller.setIdleTimeout(idleTimeout);
                } catch (NumberFormatException e1) {
                    // NoEntry
                }
                afterFieldValueChanged();
            }
        });
        maxLoginsField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    final int maxLogins = Integer.parseInt(String.valueOf(e.getNewValue()));
                    controller.setMaxLogins(maxLogins);
                } catch (NumberFormatException e1) {
                    // NoEntry
                }
                afterFieldValueChanged();
            }
        });
        // Toggling anonymous login also enables or disables the maximum anonymous logins editor
        // right away. isStatusAllOk ignores that field's status while anonymous login is off.
        anonymousLoginEnabledField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                final boolean anonymousLoginEnabled = Boolean.parseBoolean(String.valueOf(e.getNewValue()));
                setMaxAnonymousLoginEditorEnabled(true, anonymousLoginEnabled);
                controller.setAnonymousLoginEnabled(anonymousLoginEnabled);
                afterFieldValueChanged();
            }
        });
        maxAnonymousLoginsField.addFieldValueChangeListener(new FieldValueChangeListener() {
            @Override
            public void fieldValueChanged(FieldValueChangeEvent e) {
                try {
                    int maxAnonymousLogins = Integer.parseInt(String.valueOf(e.getNewValue()));
                    controller.setMaxAnonymousLogins(maxAnonymousLogins);
                } catch (NumberFormatException e1) {
                    // NoEntry
                }
                afterFieldValueChanged();
            }
        });
    }

    /**
     * Builds the editors, sets their labels and mnemonics, and applies the root-only enabling. It
     * then lays out one titled box that holds a form of labelled rows, with the passive range row
     * given as a composite sub-panel.
     */
    private void initGUI() {
        startOptionEnabledEditor = new CheckBoxFieldEditor(startOptionEnabledField);
        portEditor = new TextFieldFieldEditor(portField);
        activePortEditor = new TextFieldFieldEditor(activePortField);
        passivePortOptionEditor = new RadioButtonFieldEditor(passivePortOptionField);
        passivePortFromEditor = new TextFieldFieldEditor(passivePortFromField);
        passivePortToEditor = new TextFieldFieldEditor(passivePortToField);
        idleTimeoutEditor = new TextFieldFieldEditor(idleTimeoutField);
        maxLoginsEditor = new TextFieldFieldEditor(maxLoginsField);
        anonymousLoginEnabledEditor = new CheckBoxFieldEditor(anonymousLoginEnabledField);
        maxAnonymousLoginEditor = new TextFieldFieldEditor(maxAnonymousLoginsField);
        // The start-option label text takes the product abbreviation as a message argument.
        startOptionEnabledEditor.setText(Messages.getString("GeneralConfigurationPanel.label.startOption",
                LocalSystem.getProductionAbbreviation()));
        startOptionEnabledEditor.setMnemonic('s');
        anonymousLoginEnabledEditor.setText(Messages.getString("GeneralConfigurationPanel.label.anonymousLoginEnabled"));
        anonymousLoginEnabledEditor.setMnemonic('n');
        initEnabled();
        final JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(Messages.getString("GeneralConfigurationPanel.title.basic")));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        final FormPanel formPanel = new FormPanel();
        formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        formPanel.append(new MultilineLabel(Messages.getString("GeneralConfigurationPanel.desc.basic")));
        formPanel.append(startOptionEnabledEditor);
        formPanel.append(Messages.getString("GeneralConfigurationPanel.label.port"), portEditor);
        formPanel.append(Messages.getString("GeneralConfigurationPanel.label.activePort"), activePortEditor);
        formPanel.appendWithTopLabel(Messages.getString("GeneralConfigurationPanel.label.passivePort"),
                createPassivePortsPanel());
        formPanel.append(Messages.getString("GeneralConfigurationPanel.label.idleTimeout"), idleTimeoutEditor);
        formPanel.append(Messages.getString("GeneralConfigurationPanel.label.maxLogins"), maxLoginsEditor);
        formPanel.append(anonymousLoginEnabledEditor);
        formPanel.append(Messages.getString("GeneralConfigurationPanel.label.maxAnonymousLogins"),
                maxAnonymousLoginEditor);
        // The form keeps its computed preferred height but gets a fixed preferred width of 500
        // pixels.
        formPanel.setPreferredSize(new Dimension(500, formPanel.getPreferredSize().height));
        panel.add(formPanel);
        setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(panel);
        // The glue takes up the remaining vertical space, so the titled box stays at the top of
        // the panel instead of stretching.
        add(Box.createVerticalGlue());
    }

    /**
     * Enabling depends on the user logged in when the panel is built. When the user manager can't
     * be obtained or no login exists, isLoginUserRoot gives false and every editor is disabled.
     * The two dependent editors also take into account the passive option and the anonymous flag
     * loaded in initModel.
     */
    private void initEnabled() {
        final UserManager userManager = getUserManager();
        final boolean userRoot = isLoginUserRoot(userManager);
        startOptionEnabledEditor.setEnabled(userRoot);
        portEditor.setEnabled(userRoot);
        portEditor.setEditable(userRoot);
        activePortEditor.setEnabled(userRoot);
        activePortEditor.setEditable(userRoot);
        setPassivePortsEditorEnabled(userRoot, isPassiveOptionAuto());
        idleTimeoutEditor.setEnabled(userRoot);
        idleTimeoutEditor.setEditable(userRoot);
        maxLoginsEditor.setEnabled(userRoot);
        maxLoginsEditor.setEditable(userRoot);
        anonymousLoginEnabledEditor.setEnabled(userRoot);
        setMaxAnonymousLoginEditorEnabled(userRoot, (Boolean)anonymousLoginEnabledField.getValue());
    }

    /**
     * Components go in columns 1, 3, 5, 7 and 9. The 3dlu and 10dlu columns are fixed gaps, and
     * the pref:grow columns share any spare width.
     */
    private JPanel createPassivePortsPanel() {
        final FormLayout layout = new FormLayout(
                "pref:grow, pref, pref:grow, 3dlu, pref, 10dlu, pref:grow, 3dlu, pref", "pref");
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        builder.add(passivePortOptionEditor, cc.xy(1, 1));
        builder.add(passivePortFromEditor, cc.xy(3, 1));
        builder.addLabel(Messages.getString("GeneralConfigurationPanel.label.passivePortFrom"),
                cc.xy(5, 1));
        builder.add(passivePortToEditor, cc.xy(7, 1));
        builder.addLabel(Messages.getString("GeneralConfigurationPanel.label.passivePortTo"),
                cc.xy(9, 1));
        return builder.getPanel();
    }

    /**
     * For a non-root user, each child component of the option editor is disabled, along with both
     * range editors. For a root user, the radio components are left as they are, and the range
     * editors are editable only in manual mode. For example, passivePortAuto true gives enabled
     * false.
     */
    private void setPassivePortsEditorEnabled(boolean userRoot, boolean passivePortAuto) {
        if (!userRoot) {
            for (Component component : passivePortOptionEditor.getComponents()) {
                component.setEnabled(false);
            }
            passivePortFromEditor.setEnabled(false);
            passivePortFromEditor.setEditable(false);
            passivePortToEditor.setEnabled(false);
            passivePortToEditor.setEditable(false);
            return;
        }
        final boolean enabled = !passivePortAuto;
        passivePortFromEditor.setEnabled(enabled);
        passivePortFromEditor.setEditable(enabled);
        passivePortToEditor.setEnabled(enabled);
        passivePortToEditor.setEditable(enabled);
    }

    /**
     * This applies the same root-first rule: a non-root user can never edit the limit, and a root
     * user can edit it only while anonymous login is on.
     */
    private void setMaxAnonymousLoginEditorEnabled(boolean userRoot, boolean anonymousLoginEnabled) {
        if (!userRoot) {
            maxAnonymousLoginEditor.setEnabled(false);
            maxAnonymousLoginEditor.setEditable(false);
            return;
        }
        maxAnonymousLoginEditor.setEnabled(anonymousLoginEnabled);
        maxAnonymousLoginEditor.setEditable(anonymousLoginEnabled);
    }

    /**
     * Validators are attached before any value is set, so recalculateStatus below evaluates every
     * field against its rules. When the FtpManager proxy can't be obtained, the fields keep their
     * initial values. The statuses are still recalculated, so empty port fields then start as
     * errors.
     */
    private void initModel() {
        addValidater();
        final FtpManager ftpManager = getFtpManager();
        if (ftpManager != null) {
            startOptionEnabledField.setValue(ftpManager.isStartOptionEnabled());
            portField.setValue(String.valueOf(ftpManager.getPort()));
            activePortField.setValue(String.valueOf(ftpManager.getActiveLocalPort()));
            initPassivePortOptionField(ftpManager);
            initPassivePortsField(ftpManager, ftpManager.getPassivePortOption());
            idleTimeoutField.setValue(String.valueOf(ftpManager.getIdleTimeout()));
            maxLoginsField.setValue(String.valueOf(ftpManager.getMaxLogins()));
            anonymousLoginEnabledField.setValue(ftpManager.isAnonymousLoginEnabled());
            maxAnonymousLoginsField.setValue(String.valueOf(ftpManager.getMaxAnonymousLogins()));
        }
        recalculateStatus(portField);
        recalculateStatus(activePortField);
        recalculateStatus(passivePortOptionField);
        recalculateStatus(passivePortFromField);
        recalculateStatus(passivePortToField);
        recalculateStatus(idleTimeoutField);
        recalculateStatus(maxLoginsField);
        recalculateStatus(anonymousLoginEnabledField);
        recalculateStatus(maxAnonymousLoginsField);
    }

    /**
     * The field works out a status from its current text and stores it. This gives loaded values a
     * status even though no edit event has fired for them.
     */
    private void recalculateStatus(Field field) {
        final String valueString = field.getValueAsString();
        final Status status = field.calculateStatus(valueString);
        field.setStatus(status);
    }

    /**
     * The items are the two display names. The stored numeric option is mapped to its name, and
     * toDisplayName throws IllegalArgumentException for any number other than the AUTO or MANUAL
     * type.
     */
    private void initPassivePortOptionField(FtpManager ftpManager) {
        passivePortOptionField.setItems(
                new String[] { PassivePortOption.AUTO.displayName, PassivePortOption.MANUAL.displayName });
        final int passivePortOption = ftpManager.getPassivePortOption();
        final String displayName = PassivePortOption.toDisplayName(passivePortOption);
        passivePortOptionField.setSelectedItem(displayName);
    }

    /**
     * Splits the stored range at its first '-' into the From and To fields. A null or empty string
     * leaves both fields untouched.
     */
    private void initPassivePortsField(FtpManager ftpManager, int passivePortOption) {
        final String passivePorts = ftpManager.getPassivePorts();
        if (passivePorts == null || passivePorts.length() == 0) {
            return;
        }
        // passivePorts = "portNo-"
        // or "-portNo"
        // or "portNo"
        // or "portNo-portNo"
        final int separatorIndex = passivePorts.indexOf('-');
        // A single port fills both ends. For example, "2000" gives From "2000" and To "2000",
        // which createPassivePorts turns back into "2000".
        if (separatorIndex < 0) {
            // "portNo"
            passivePortFromField.setValue(passivePorts);
            passivePortToField.setValue(passivePorts);
            return;
        } else if (separatorIndex == 0) {
            // "-portNo"
            passivePortFromField.setValue("");
            passivePortToField.setValue(passivePorts.substring(separatorIndex + 1));
            return;
        } else if (separatorIndex == (passivePorts.length() - 1)) {
            // "portNo-"
            passivePortFromField.setValue(passivePorts.substring(0, separatorIndex));
            passivePortToField.setValue("");
            return;
        }
        // "portNo-portNo"
        final String passivePortFrom = passivePorts.substring(0, separatorIndex);
        final String passivePortTo = passivePorts.substring(separatorIndex + 1);
        passivePortFromField.setValue(passivePortFrom);
        passivePortToField.setValue(passivePortTo);
    }

    /**
     * This is the inverse of initPassivePortsField, rebuilding the range string from the two field
     * texts with null treated as empty. Equal ends collapse to a single value, which also covers
     * the case where both are empty and gives "". Examples: "2000" and "2100" give "2000-2100", ""
     * and "2100" give "-2100", and "2000" and "" give "2000-".
     */
    private String createPassivePorts() {
        String passivePortFrom = passivePortFromField.getValueAsString();
        String passivePortTo = passivePortToField.getValueAsString();

        if (passivePortFrom == null) {
            passivePortFrom = "";
        }
        if (passivePortTo == null) {
            passivePortTo = "";
        }

        final StringBuilder builder = new StringBuilder();
        // This equality check must come first. Without it, equal non-empty ends would fall into
        // the two-sided branch below and produce "2000-2000".
        if (passivePortFrom.equals(passivePortTo)) {
            return passivePortFrom;
        }
        if (passivePortFrom.length() > 0 && passivePortTo.length() > 0) {
            builder.append(passivePortFrom);
            builder.append('-');
            builder.append(passivePortTo);
        }
        if (passivePortFrom.length() == 0 && passivePortTo.length() > 0) {
            builder.append('-');
            builder.append(passivePortTo);
        }
        if (passivePortFrom.length() > 0 && passivePortTo.length() == 0) {
            builder.append(passivePortFrom);
            builder.append('-');
        }
        return builder.toString();
    }

    /**
     * Port fields must hold a whole number in 1 to 65535, and the timeout and login limits must
     * hold a non-negative whole number. The maximum anonymous logins field is always valid while
     * anonymous login is off.
     */
    private void addValidater() {
        portField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                return parsePortNumber(newValue);
            }
        });
        activePortField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                return parsePortNumber(newValue);
            }
        });
        passivePortFromField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                return parsePortNumber(newValue);
            }
        });
        passivePortToField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                return parsePortNumber(newValue);
            }
        });
        idleTimeoutField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                return parseIntValue(newValue);
            }
        });
        maxLoginsField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                return parseIntValue(newValue);
            }
        });
        maxAnonymousLoginsField.addFieldValueValidator(new FieldValueValidator() {
            @Override
            public Status validate(Object newValue) {
                // The anonymous flag is read at validation time. Turning the flag on later does
                // not re-run this validator by itself.
                final boolean anonymousLoginEnabled = (Boolean) anonymousLoginEnabledField
                        .getValue();
                if (!anonymousLoginEnabled) {
                    return Status.STATUS_OK;
                }
                return parseIntValue(newValue);
            }
        });
    }

    /**
     * Empty or null input gets the port description message. Text that isn't an integer, or that
     * is outside portMin to portMax, gets the range error message, which is given the bounds and
     * the input. For example, "abc", "0" and "65536" are errors, and "21" is OK. The shared
     * STATUS_OK instance is returned on success.
     */
    private Status parsePortNumber(Object newValue) {
        if (newValue == null || String.valueOf(newValue).length() == 0) {
            return new Status(Status.ERROR,
                    Messages.getString("GeneralConfigurationPanel.desc.port"));
        }
        int port = 0;
        try {
            port = Integer.parseInt(String.valueOf(newValue));
        } catch (Exception e) {
            return new Status(
                    Status.ERROR,
                    Messages.getString("GeneralConfigurationPanel.error.message.port", portMin, portMax,
                            newValue));
        }
        if (portMin > port || portMax < port) {
            return new Status(
                    Status.ERROR,
                    Messages.getString("GeneralConfigurationPanel.error.message.port", portMin, portMax,
                            newValue));
        }
        return Status.STATUS_OK;
    }

    /**
     * Accepts zero and any positive int. For example, "0" is OK, while "-1", "", "1.5" and
     * "99999999999" (which overflows int) are all errors with the integer message.
     */
    private Status parseIntValue(Object newValue) {
        if (newValue == null || String.valueOf(newValue).length() == 0) {
            return new Status(Status.ERROR,
                    Messages.getString("GeneralConfigurationPanel.error.message.integer", newValue));
        }
        try {
            final int value = Integer.parseInt(String.valueOf(newValue));
            if (value < 0) {
                return new Status(
                        Status.ERROR,
                        Messages.getString("GeneralConfigurationPanel.error.message.integer", newValue));
            }
        } catch (Exception e) {
            return new Status(Status.ERROR,
                    Messages.getString("GeneralConfigurationPanel.error.message.integer", newValue));
        }
        return Status.STATUS_OK;
    }

    /**
     * Only the order of the ends is checked, and equal ends are allowed. For example, 2000 to 2000
     * is OK, and 2100 to 2000 is an error. Each end is assumed to have already passed
     * parsePortNumber.
     */
    private Status parsePassivePorts(int passivePortFrom, int passivePortTo) {
        if (passivePortFrom > passivePortTo) {
            return new Status(Status.ERROR,
                    Messages.getString("GeneralConfigurationPanel.error.message.passivePort"));
        }
        return Status.STATUS_OK;
    }

    /**
     * A null selection counts as AUTO. A display name that matches neither option makes toType
     * throw IllegalArgumentException.
     */
    private boolean isPassiveOptionAuto() {
        final Object value = passivePortOptionField.getSelectedItem();
        if (value == null) {
            return true;
        }
        final String selectedItem = value.toString();
        final int type = PassivePortOption.toType(selectedItem);
        if (PassivePortOption.AUTO.type == type) {
            return true;
        }
        return false;
    }

    /**
     * Any failure to obtain the proxy is reported in an error dialog and turned into a null
     * return, which initModel treats as nothing to load.
     */
    private FtpManager getFtpManager() {
        FtpManager ftpManager = null;
        try {
            ftpManager = shell.getProxy(FtpManager.class);
        } catch (Exception e) {
            new ErrorDialog(
                    this,
                    Messages.getString("GeneralConfigurationPanel.title.error"),
                    Messages.getString("GeneralConfigurationPanel.error.message.fileManager"), e, true)
                    .setVisible(true);
        }
        return ftpManager;
    }

    /**
     * Failures are handled as in getFtpManager. The null result makes isLoginUserRoot return
     * false.
     */
    private UserManager getUserManager() {
        UserManager userManager = null;
        try {
            userManager = shell.getProxy(UserManager.class);
        } catch (Exception e) {
            new ErrorDialog(
                    this,
                    Messages.getString("GeneralConfigurationPanel.title.error"),
                    Messages.getString("GeneralConfigurationPanel.error.message.UserManager"), e, true)
                    .setVisible(true);
        }
        return userManager;
    }

    /**
     * No user manager, or a LoginIsRequiredException from getUser, is treated as not root.
     */
    private boolean isLoginUserRoot(UserManager userManager) {
        if (userManager != null) {
            try {
                return userManager.getUser().isRoot();
            } catch (LoginIsRequiredException e) {
                return false;
            }
        }
        return false;
    }

    private void afterFieldValueChanged() {
        controller.setCanApplyChanges(isStatusAllOk());
    }

    /**
     * Statuses are compared by identity with the shared STATUS_OK instance, which is what the
     * validators here return on success. The passive range is counted only in manual mode, and the
     * anonymous limit only while anonymous login is on. For example, an invalid To port does not
     * block applying while AUTO is selected.
     */
    private boolean isStatusAllOk() {
        boolean statusOk = true;
        statusOk &= portField.getStatus() == Status.STATUS_OK;
        statusOk &= activePortField.getStatus() == Status.STATUS_OK;
        statusOk &= idleTimeoutField.getStatus() == Status.STATUS_OK;
        statusOk &= maxLoginsField.getStatus() == Status.STATUS_OK;
        if (!isPassiveOptionAuto()) {
            statusOk &= passivePortFromField.getStatus() == Status.STATUS_OK;
            statusOk &= passivePortToField.getStatus() == Status.STATUS_OK;
        }
        if (anonymousLoginEnabledField.getValue()) {
            statusOk &= maxAnonymousLoginsField.getStatus() == Status.STATUS_OK;
        }
        return statusOk;
    }

    /**
     * Pairs the numeric option stored by the FtpManager (0 for AUTO, 1 for MANUAL) with the
     * localized label shown in the radio editor. The field stores the label, so lookups go both
     * ways.
     */
    private static class PassivePortOption {
        private static final PassivePortOption AUTO = new PassivePortOption(0,
                Messages.getString("GeneralConfigurationPanel.label.passivePortAuto"));
        private static final PassivePortOption MANUAL = new PassivePortOption(1,
                Messages.getString("GeneralConfigurationPanel.label.passivePortManual"));
        private final int type;
        private final String displayName;

        private PassivePortOption(int type, String displayName) {
            this.type = type;
            this.displayName = displayName;
        }

        /**
         * Matching is exact against the localized labels. Anything else throws
         * IllegalArgumentException with the given name.
         */
        private static int toType(String displayName) {
            if (AUTO.displayName.equals(displayName)) {
                return AUTO.type;
            }
            if (MANUAL.displayName.equals(displayName)) {
                return MANUAL.type;
            }
            throw new IllegalArgumentException(displayName);
        }

        /**
         * Any number other than 0 or 1 throws IllegalArgumentException carrying that number.
         */
        private static String toDisplayName(int type) {
            if (AUTO.type == type) {
                return AUTO.displayName;
            }
            if (MANUAL.type == type) {
                return MANUAL.displayName;
            }
            throw new IllegalArgumentException(String.valueOf(type));
        }
    }
}
