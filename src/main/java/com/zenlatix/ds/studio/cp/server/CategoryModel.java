package com.zenlatix.ds.studio.cp.server;

import com.jidesoft.swing.TristateCheckBox.State;

import javax.swing.Icon;

/**
 * One category of the server-settings export dialog: its rows, which of them are selected, and
 * the check state of the whole category.
 */
interface CategoryModel {

	String getName();

	Icon getItemIcon();

	Icon getDetailIcon(int rowIndex);

	String[] getColumnNames();

	Class[] getColumnClasses();

	TableData getTableData();

	State getCategorySelectionStae();

	void setCategorySelectionState(State state);

	void setItemSelected(int rowIndex, boolean selected);

	boolean isItemSelected(int rowIndex);

	/** The selected rows in the form the export takes. */
	String[] getSelectedItems();
}
