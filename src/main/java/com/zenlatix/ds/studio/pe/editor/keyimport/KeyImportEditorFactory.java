/*
 * Creates editors for the key import constraint: only createEditor yields a component, a
 * KeyImportEditor bound to the given value holder.
 */
package com.zenlatix.ds.studio.pe.editor.keyimport;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * KeyImportConstraint のエディタを生成するファクトリクラスです。
 */
public class KeyImportEditorFactory implements FieldConstraintEditorFactory {
	/**
	 * Both table hooks return null, so this factory gives the constraint no in-table editor or
	 * renderer.
	 */
	public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		return  null;
	}

	public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
		return  null;
	}

	public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
		return  new KeyImportEditor(services, valueHolder);
	}
}
