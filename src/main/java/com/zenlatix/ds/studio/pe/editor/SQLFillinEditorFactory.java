package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Edits an SQLFillin property: the SQL text with a link to the SQL wizard. No cell editor or
 * renderer is provided.
 */
public class SQLFillinEditorFactory implements FieldConstraintEditorFactory {

    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        SQLWizardFieldEditor editor = new SQLWizardFieldEditor(valueHolder);
        editor.init(services);
        return editor;
    }

    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }
}
