/*
 * Shows a dialog that asks how to handle a project called projectName: overwrite one of the given
 * files with that same name, or store it under a new, validated name. initGUI builds the message,
 * choice and button panels, attaches listeners, and then selects the overwrite choice, which fires
 * its listener and sets the starting returnValue. The two radio-button listeners switch which
 * input is enabled and record OVERWRITE or NEW_NAME in returnValue. Cancel, or closing the frame,
 * records CANCEL, while OK only disposes and keeps the last recorded choice. Callers read
 * getReturnValue together with getOverwriteDestProject or getNewProjectName.
 */
package com.zenlatix.ds.studio.myapps.projects.dialogs;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFile;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class ProjectUploadConfDialog extends StudioInternalFrame {
    /**
     * Result codes that getReturnValue reports for the overwrite choice, the new-name choice and
     * cancellation.
     */
    public static final int OVERWRITE = 8;
    public static final int NEW_NAME = 64;
    public static final int CANCEL = 0;
    /**
     * Extra pixels added to the preferred width of the OK and Cancel buttons.
     */
    private static final int BUFFER_WIDTH = 20;
    /**
     * Files that supply the overwrite candidates, the names for the suggested new name, and the
     * duplicate check. The renderer and sameNameExists cast each element to MyProjectsFile, so any
     * other StudioFile type throws ClassCastException.
     */
    private final StudioFile[] files;
    private JRadioButton overwriteRadioButton;
    private JRadioButton newNameRadioButton;
    private JComboBox<StudioFile> overwriteProjectCombo;
    private StringField newNameField;
    private TextFieldFieldEditor newNameTextField;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Set only by the radio listeners and cancel(); ok() leaves it unchanged.
     */
    private int returnValue;

    public ProjectUploadConfDialog(StudioManager studioManager, DataSpiderInternalFrame owner, String projectName, StudioFile[] files) {
        super(studioManager,
            Messages.getString("upload.conf.title"),
            owner,
            false,
            true,
            false,
            false);

        this.files = files;
        initGUI(projectName);
    }

    public int getReturnValue() {
        return returnValue;
    }

    /**
     * The combo holds only files whose name equals projectName, so an empty list makes this return
     * null.
     */
    public StudioFile getOverwriteDestProject() {
        return (StudioFile)overwriteProjectCombo.getSelectedItem();
    }

    public String getNewProjectName() {
        return newNameTextField.getText();
    }

    /**
     * No returnValue is set here; the value written by the last selected radio button's listener
     * stands.
     */
    private void ok() {
        dispose();
    }

    private void cancel() {
        returnValue = CANCEL;
        dispose();
    }

    private void initGUI(String projectName) {
        setName("ProjectUploadConfDialog");
        setFrameIcon(getStudioResources().getProjectSmallIcon());

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createMessagePanel(projectName), BorderLayout.NORTH);
        contentPane.add(createCenterPanel(projectName), BorderLayout.CENTER);
        contentPane.add(createBottomPanel(), BorderLayout.SOUTH);
        addListeners();
        pack();

        getRootPane().setDefaultButton(okButton);

        final ButtonGroup buttongroup = new ButtonGroup();
        buttongroup.add(overwriteRadioButton);
        buttongroup.add(newNameRadioButton);
        overwriteRadioButton.setSelected(true);
        // Re-enabled explicitly because the overwrite choice needs no name validation.
        okButton.setEnabled(true);

        NamingManager namingManager = new NamingManager(getNames());
        // The suggestion comes from projectName and every existing file name, shared or not. The
        // field is disabled afterwards, so setOKButtonEnabled ignores its validation until the
        // new-name choice is selected.
        newNameTextField.setText(namingManager.newName(projectName));
        newNameTextField.setEnabled(false);
    }

    /**
     * Collects names in array order and keeps duplicates, for example two files named "A" give
     * ["A", "A"].
     */
    private String[] getNames() {
        List<String> list = new ArrayList<String>();
        for (StudioFile file : files) {
            list.add(file.getName());
        }
        return list.toArray(new String[list.size()]);
    }

    private JPanel createMessagePanel(String projectName) {
        JLabel messageLabel = new JLabel(Messages.getString("upload.conf.message", projectName));
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel);
        return panel;
    }

    private JPanel createCenterPanel(String projectName) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new EmptyBorder(5, 20, 5, 20));
        panel.add(createOverwritePanel(projectName));
        panel.add(createNewNamePanel());
        return panel;
    }

    private JPanel createOverwritePanel(String projectName) {
        overwriteRadioButton = new JRadioButton(Messages.getString("radio.overwrite"));
        // charAt(0) needs a non-empty mnemonic message; an empty one throws
        // StringIndexOutOfBoundsException.
        overwriteRadioButton.setMnemonic(Messages.getString("radio.overwrite.mnemonic").charAt(0));
        overwriteRadioButton.setName("ProjectUploadConfDialog.overwriteRadioButton");

        JLabel overwriteProjectLabel = new JLabel(Messages.getString("label.overwrite"));
        overwriteProjectCombo = createOverwriteProjectComboBox(projectName);

        // Columns are a 10dlu indent, the label, a 5dlu gap and a growing field of at least
        // 100dlu; the label goes in column 2 and the combo in column 4.
        PanelBuilder builder = new PanelBuilder(new FormLayout(
            "10dlu, pref, 5dlu, 100dlu:grow",
            "pref"));
        CellConstraints cc = new CellConstraints();
        builder.add(overwriteProjectLabel, cc.xy(2, 1));
        builder.add(overwriteProjectCombo, cc.xy(4, 1));
        final JPanel overwriteProjectPanel = builder.getPanel();
        
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(overwriteRadioButton);
        panel.add(overwriteProjectPanel);

        return panel;
    }

    private JComboBox<StudioFile> createOverwriteProjectComboBox(String projectName) {
        List<StudioFile> items = new ArrayList<StudioFile>();
        for (final StudioFile studioFile : files) {
            // Only exact, case-sensitive name matches become overwrite targets.
            if (studioFile.getName().equals(projectName)) {
                items.add(studioFile);
            }
        }
        JComboBox<StudioFile> comboBox = new JComboBox<StudioFile>(
            items.toArray(new StudioFile[items.size()]));
        comboBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                final Component comp = super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
                // Null values, as in an empty combo, fall back to the default rendering.
                if (comp instanceof JLabel && value != null) {
                    JLabel label = (JLabel)comp;
                    label.setText(createOverwriteProjectText((MyProjectsFile)value));
                    return label;
                }
                return comp;
            }
        });
        return comboBox;
    }

    /**
     * Builds "name - owner" and appends the sharing label for shared projects, for example "Sales
     * - alice" becomes "Sales - alice" followed by that label.
     */
    private static String createOverwriteProjectText(MyProjectsFile file) {
        final StringBuilder sb = new StringBuilder();
        sb.append(file.getName()).append(" - ").append(file.getOwner());
        if (file.isShared()) {
            sb.append(" ").append(Messages.getString("label.sharing"));
        }
        return sb.toString();
    }

    private JPanel createNewNamePanel() {
        newNameRadioButton = new JRadioButton(Messages.getString("radio.newname"));
        newNameRadioButton.setMnemonic(Messages.getString("radio.newname.mnemonic").charAt(0));
        newNameRadioButton.setName("ProjectUploadConfDialog.newNameRadioButton");

        JLabel newNameLabel = new JLabel(Messages.getString("label.newname"));
        // The validator runs on each value the field checks and also drives the OK button, so the
        // field and okButton are linked.
        newNameField = new NewNameField();
        newNameTextField = new TextFieldFieldEditor(newNameField);
        newNameTextField.setName("ProjectUploadConfDialog.newNameTextField");

        PanelBuilder builder = new PanelBuilder(new FormLayout(
            "10dlu, pref, 5dlu, 100dlu:grow",
            "pref"));
        CellConstraints cc = new CellConstraints();
        builder.add(newNameLabel, cc.xy(2, 1));
        builder.add(newNameTextField, cc.xy(4, 1));
        final JPanel newNamePanel = builder.getPanel();
        
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(2, 1));
        panel.add(newNameRadioButton);
        panel.add(newNamePanel);
        
        return panel;
    }

    private JPanel createBottomPanel() {
        okButton = new JButton(new OKAction());
        cancelButton = new JButton(new CancelAction());

        // Widens each button by BUFFER_WIDTH while keeping its height; a preferred width of 75
        // becomes 95.
        okButton.setPreferredSize(new Dimension(okButton.getPreferredSize().width + BUFFER_WIDTH,
                                                okButton.getPreferredSize().height));
        okButton.setName("ProjectUploadConfDialog.okButton");
        cancelButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width + BUFFER_WIDTH,
                                                    cancelButton.getPreferredSize().height));
        cancelButton.setName("ProjectUploadConfDialog.cancelButton");

        SwingUtil.addEnterKeyListener(okButton);
        SwingUtil.addEnterKeyListener(cancelButton);

        // A 1x2 grid gives both buttons the same size. The FlowLayout around it right-aligns the
        // pair.
        final JPanel buttonPanel = new JPanel(new java.awt.GridLayout(1, 2, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel panel = new JPanel();
        panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        panel.add(buttonPanel);

        return panel;
    }

    private StudioResources getStudioResources() {
        return studioManager.getStudioContext().getStudioResources();
    }

    private void addListeners() {
        addInternalFrameListener(new ProjectPropertiesDialogListener());
        overwriteRadioButton.addChangeListener(new OverwriteRadioButtonChangeListener());
        newNameRadioButton.addChangeListener(new NewNameRadioButtonChangeListener());
    }

    private class NewNameField extends StringField {
        NewNameField() {
            super("New Project Name");
            // Validation and OK-button state are computed together, so each check of the field
            // also updates okButton.
            addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object newValue) {
                    String value = (String)newValue;
                    Status status = validateName(value);
                    setOKButtonEnabled(status);
                    return status;
                }
            });
        }

        /**
         * Checks run in order and the first failure's message is returned: empty, then characters
         * that FilePath rejects, then a duplicate name.
         */
        private Status validateName(String name) {
            if (name == null || name.length() == 0) {
                return new Status(Status.ERROR, Messages.getString("error.project.name.empty"));
            }
            if (!isValidProjectName(name)) {
                return new Status(Status.ERROR, Messages.getString("error.project.name.invalid.char"));
            }
            if (sameNameExists(name)) {
                return new Status(Status.ERROR, Messages.getString("error.project.name.duplicate"));
            }
            return Status.STATUS_OK;
        }

        /**
         * Any InvalidFileNameException is turned into false, so its detail is dropped and the
         * generic invalid-character message is shown.
         */
        private boolean isValidProjectName(String name) {
            try {
                FilePath.checkValidFileName(name);
                return true;
            } catch (InvalidFileNameException ifne) {}
            return false;
        }

        /**
         * Only unshared projects count as duplicates. With files "A" (shared) and "A" (unshared),
         * "A" is rejected, but with only the shared one it passes.
         */
        private boolean sameNameExists(String name) {
            for (final StudioFile file : files) {
                final MyProjectsFile pFile = (MyProjectsFile)file;
                if (!pFile.isShared() && pFile.getName().equals(name)) {
                    return true;
                }
            }
            return false;
        }

        private void setOKButtonEnabled(Status status) {
            // The OK button is left alone while the overwrite choice is active, so name errors
            // cannot disable it then.
            if (!newNameTextField.isEnabled()) {
                return;
            }
            // Uses an identity comparison, which works because validateName returns the STATUS_OK
            // constant itself on success.
            if (status == Status.STATUS_OK) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    }

    private class ProjectPropertiesDialogListener implements InternalFrameListener {
        public void internalFrameActivated(InternalFrameEvent event) {}

        public void internalFrameClosed(InternalFrameEvent event) {}

        /**
         * Closing the frame through its window control counts as cancelling and records CANCEL.
         */
        public void internalFrameClosing(InternalFrameEvent event) {
            cancel();
        }

        public void internalFrameDeactivated(InternalFrameEvent event) {}

        public void internalFrameDeiconified(InternalFrameEvent event) {}

        public void internalFrameIconified(InternalFrameEvent event) {}

        public void internalFrameOpened(InternalFrameEvent event) {}
    }

    private class OverwriteRadioButtonChangeListener implements ChangeListener {
        
        /**
         * A button's ChangeListener fires on any model change, such as rollover or press, not only
         * selection, so both branches must be safe to repeat.
         */
        public void stateChanged(ChangeEvent event) {
            if (overwriteRadioButton.isSelected()) {
                overwriteProjectCombo.setEnabled(true);
                // Restores OK, which may have been disabled by an invalid new name.
                okButton.setEnabled(true);
                returnValue = OVERWRITE;
            } else {
                overwriteProjectCombo.setEnabled(false);
            }
        }
    }

    private class NewNameRadioButtonChangeListener implements ChangeListener {
        
        public void stateChanged(ChangeEvent event) {
            if (newNameRadioButton.isSelected()) {
                // Enabling must come before calculateStatus, because setOKButtonEnabled does
                // nothing while the field is disabled. Re-validating the current value makes OK
                // reflect that name as soon as the choice switches.
                newNameTextField.setEnabled(true);
                newNameTextField.requestFocus();
                newNameField.calculateStatus(newNameField.getValueObject());
                returnValue = NEW_NAME;
            } else {
                newNameTextField.setEnabled(false);
            }
        }
    }

    private class OKAction extends AbstractAction {
        private OKAction() {
            // Button texts come from the look-and-feel's option pane labels, so they follow the
            // UIManager locale.
            super(UIManager.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            ok();
        }
    }

    private class CancelAction extends AbstractAction {
        private CancelAction() {
            super(UIManager.getString("OptionPane.cancelButtonText"));
        }

        public void actionPerformed(ActionEvent event) {
            cancel();
        }
    }
}
