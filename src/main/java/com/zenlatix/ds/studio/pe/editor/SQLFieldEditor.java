/*
 * Edits a field's SQL text in a scrolled, monospaced text area and writes every edit straight back
 * to the field. The area starts from the field's string value. A document listener copies the
 * whole text into the field after each insert or removal. JTextArea.setText replaces the document
 * content with a removal and an insertion, so setText also reaches the field through that
 * listener.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.gui.comp.fieldeditor.TextEditableComponent;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text area for an SQL statement, bound to a field: typing sets the field, and setText sets
 * both.
 */
class SQLFieldEditor extends JScrollPane implements TextEditableComponent {

    private final JTextArea textArea = new JTextArea(5, 40);

    SQLFieldEditor(final Field field) {
        textArea.setText(field.getValueAsString());
        // Only the font family changes; the size stays that of the area's current font.
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, textArea.getFont().getSize()));
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                field.setValueByString(textArea.getText());
            }

            public void removeUpdate(DocumentEvent e) {
                field.setValueByString(textArea.getText());
            }

            // Attribute changes leave the text as it is, so the field is not updated for them.
            public void changedUpdate(DocumentEvent e) {
            }
        });
        setViewportView(textArea);
    }

    public JComponent getTextArea() {
        return textArea;
    }

    public String getText() {
        return textArea.getText();
    }

    public void setText(String text) {
        textArea.setText(text);
    }

    public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
        // The popup built from the action provider replaces any earlier popup, just as
        // setEditorPopupMenu does with a ready-made menu.
        textArea.setComponentPopupMenu(TextFieldFieldEditor.createPopupMenu(actionProvider));
    }

    public void setEditorPopupMenu(JPopupMenu popup) {
        textArea.setComponentPopupMenu(popup);
    }
}
