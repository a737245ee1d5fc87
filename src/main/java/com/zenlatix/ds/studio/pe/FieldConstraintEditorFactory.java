package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.Services;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Builds the editors of one kind of property constraint: a component for the property sheet, and
 * optionally a cell editor and renderer for table properties (null when there is none).
 */
public interface FieldConstraintEditorFactory {

	JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception;

	TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception;

	TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception;
}
