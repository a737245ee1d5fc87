/*
 * Builds a MessagePane that shows the title and message of a field's InformationConstraint, and
 * offers no table cell editor or renderer.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class InformationConstraintEditorFactory implements FieldConstraintEditorFactory {

    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        
        // The cast assumes the holder's constraint is an InformationConstraint; any other type
        // throws ClassCastException to the caller.
        InformationConstraint info = (InformationConstraint) valueHolder.getConstraint();
        
        return new MessagePane(0, info.getTitle(), info.getMessage());
    }

    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        // Returns null for every holder, so no cell editor is supplied.
        return null;
    }

    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        // Likewise null for every holder, so no cell renderer is supplied.
        return null;
    }

}
