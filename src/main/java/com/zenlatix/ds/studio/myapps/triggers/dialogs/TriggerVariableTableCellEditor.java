/*
 * Table cell editor that edits one string argument in a text field backed by a StringField model.
 * The text field carries an action provider for inserting trigger variables, built from the
 * services, module name and I/O type. The same component is returned for every cell, and the model
 * only takes the typed text when getCellEditorValue is called.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;

/**
 * 変数を挿入するボタン付きのTableCellEditor。
 */
public class TriggerVariableTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    private StringField field; // 入力フィールドのモデル
    private final TextFieldFieldEditor editor; // 入力フィールド

    /**
     * Seeds the model under the name args with the given value and copies its string form into the
     * field.
     */
    TriggerVariableTableCellEditor(Services services, String value,
            String moduleName, int ioType){
        field = new StringField("args",value); //$NON-NLS-1$

        editor = new TextFieldFieldEditor(field);
        editor.setEditorActionProvider(new TriggerVariableInsertActionProvider(services, moduleName, ioType));
        editor.setText(field.getValueAsString());

        // The empty border lets the field sit flush in the table cell.
        editor.setBorder(BorderFactory.createEmptyBorder());
        // Selecting all the text means the first keystroke replaces the seeded value.
        editor.selectAll();
    }

    /**
     * ドキュメントリスナを登録する。
     * @param listener
     */
    synchronized void addDocumentListener(DocumentListener listener) {
        editor.getDocument().addDocumentListener(listener);
    }

    /**
     * ドキュメントリスナを解除する。
     * @param listener
     */
    synchronized void removeDocumentListener(DocumentListener listener) {
        editor.getDocument().removeDocumentListener(listener);
    }

    /**
     * Ignores the value, row and column passed in; the field shows only what the constructor
     * seeded or the user typed.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return editor;
    }

    public Object getCellEditorValue() {
        // Copies the current text into the model first, so the returned object includes edits made
        // since construction.
        field.setValueObject(editor.getText());
        return field.getValueObject();
    }
}
