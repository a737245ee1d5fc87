/*
 * A panel that combines an SQL text editor, an optional label and a hyperlink button that opens an
 * SQL wizard. When the wizard returns a result, its statement replaces the editor text and its XML
 * form goes to the value holder as a method invocation. init must supply Services before the link
 * is used, because the stored reference is handed to the wizard. Focus given to the panel is
 * passed on to the editor's text area, and dispose removes that listener.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dbmodel.SQLWizardResult;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.sqlwizard.SQLWizard;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

class SQLWizardFieldEditor extends JPanel implements Serviceable, OptionalComponent, TextEditableComponent, Disposable {

    private final PropertyValueHolder valueHolder;

    private final HyperLinkButton linkButton;

    private Services services;

    private SQLFieldEditor editor;

    private FocusDelegater focusDelegater;

    public SQLWizardFieldEditor(PropertyValueHolder valueHolder)
            throws Exception {
        // The mode defaults to 0 and is passed unchanged to the wizard.
        this(valueHolder, 0);
    }

    public SQLWizardFieldEditor(PropertyValueHolder valueHolder, int mode)
            throws Exception {

        // A null holder is rejected before any component is built.
        Assert.notNull(valueHolder, "PropertyValueHolder");

        this.valueHolder = valueHolder;

        editor = new SQLFieldEditor(valueHolder.asField());

        // The cast assumes the constraint is an SQLFillin; it supplies the label, shortcut and
        // link target.
        SQLFillin property = (SQLFillin) valueHolder.getConstraint();
        linkButton = new HyperLinkButton(new LinkAction(property, mode));

        // The grid has two columns and five rows. The label goes in row 1, the editor spans both
        // columns in row 3, and the link sits in the right column of row 5. Rows 2 and 4 are gaps.
        FormLayout layout = new FormLayout(PlatformEncodedSpecs.translateRow(
                "pref:grow, right:pref"), PlatformEncodedSpecs.translateColumn(
                "pref, 1dlu, pref, 3dlu, pref"));

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();

        String label = property.getLabel();
        // The label is added only when it is non-empty; otherwise row 1 stays empty.
        if (label != null && label.length() != 0) {
            JLabel labelComp = new JLabel();
            FormUtil.setTextWithMnemonic(labelComp, FormUtil
                    .toGUITitleString(label, property.getShortcut(), false));
            labelComp.setLabelFor(editor);
            builder.add(labelComp, cc.xy(1, 1));

        }
        builder.add(editor, cc.xyw(1, 3, 2));
        builder.add(linkButton, cc.xy(2, 5));

        setLayout(new BorderLayout());
        add(builder.getPanel(), BorderLayout.CENTER);

        // The listener is kept in a field so that dispose removes the same instance.
        focusDelegater = new FocusDelegater(editor);

        this.addFocusListener(focusDelegater);
    }

    /**
     * Until this runs, services is null and the wizard would receive null.
     */
    public void init(Services services) throws Exception {

        Assert.notNull(services, "Services");

        this.services = services;
    }

    public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
        editor.setEditorActionProvider(actionProvider);
    }

    public void setEditorPopupMenu(JPopupMenu popup) {
        editor.setEditorPopupMenu(popup);
    }

    public void dispose() throws Exception {

        this.removeFocusListener(focusDelegater);
    }

    private class LinkAction extends AbstractAction {

        private int mode;

        private LinkAction(FieldConstraint action, int mode) {
            putValue(AbstractAction.NAME, Messages
                    .getString("SQLFillinEditorFactory.LinkButton.Label"));
            // Sets W as the link's keyboard mnemonic.
            char acceleratorKey = 'W';
            putValue(AbstractAction.MNEMONIC_KEY, new Integer(acceleratorKey));

            this.mode = mode;
        }

        public void actionPerformed(ActionEvent e) {

            SQLWizardResult result = null;
            // Failures while building or showing the wizard are ignored. The result stays null,
            // and the editor and holder are left unchanged.
            try {

                SQLWizard wizard = new SQLWizard(SQLWizardFieldEditor.this,
                        mode, valueHolder, new Properties(), services);
                result = (SQLWizardResult) wizard.showDialog();

            } catch (Exception ex) {
            }

            if (result != null) {
                String sqlStatement = result.getSQLStatement();
                editor.setText(sqlStatement);

                String sqlStatementXml = result.getSQLStatementXml();

                // Describes a call to setSqlWizardStatementXml with one String argument. The
                // holder receives this descriptor, not the XML alone.
                MethodInvocationParam param = new MethodInvocationParam(
                        "setSqlWizardStatementXml", new Class[] { String.class },
                        new Object[] { sqlStatementXml });

                // A failure here is ignored, although the editor text has already been replaced.
                try {
                    valueHolder.actionPerformed(param);
                } catch (Exception ex) {
                }

            }
        }
    }

    private static class FocusDelegater extends FocusAdapter {
        private final SQLFieldEditor sqlEditor;

        public FocusDelegater(SQLFieldEditor sqlEditor) {
            this.sqlEditor = sqlEditor;
        }

        @Override
        public void focusGained(FocusEvent e) {
            JComponent textArea = sqlEditor.getTextArea();
            // If the editor has no text area yet, the focus is not forwarded.
            if (textArea != null) {
                textArea.requestFocus();
            }
        }
    }

}
