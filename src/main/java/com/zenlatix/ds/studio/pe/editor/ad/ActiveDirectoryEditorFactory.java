/*
 * Supplies the Active Directory search-items editor as a standalone component, built by
 * createEditor and initialised with the given Services. The cell editor and cell renderer factory
 * methods return null for every call.
 */
package com.zenlatix.ds.studio.pe.editor.ad;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ActiveDirectoryEditorFactory implements FieldConstraintEditorFactory {
	
	@Override
	public TableCellEditor createCellEditor(final Services services, final PropertyValueHolder valueHolder) throws Exception {
		return null;
	}

	@Override
	public TableCellRenderer createCellRenderer(final Services services, final PropertyValueHolder valueHolder) throws Exception {
		return null;
	}
	
	@Override
	public JComponent createEditor(final Services services, final PropertyValueHolder valueHolder) throws Exception {
		// Builds a new editor on each call and calls init(Services) on it before its button is used.
		final ActiveDirectoryEditor editor = new ActiveDirectoryEditor(valueHolder);
		editor.init(services);
		return editor;
	}

}
