package com.zenlatix.ds.dp.modules.adapter.activedirectory;

/**
 * Attribute tables of one kind of directory entry. Each row is { attribute name (alpha name),
 * display name (multi name) }; the schema lists every item that can be set, the search items those
 * that can be searched for.
 */
public abstract class AttributeList {

	/** The user attributes. */
	public static final AttributeList USER = UserAttributeList.getInstance();

	private static final int ALPHA_NAME_COLUMN = 0;
	private static final int MULTI_NAME_COLUMN = 1;

	protected static int getAlphaNameColumnIndex() {
		return ALPHA_NAME_COLUMN;
	}

	protected static int getMultiNameColumnIndex() {
		return MULTI_NAME_COLUMN;
	}

	protected static String[] getAlphaNames(String[][] table) {
		return getColumn(table, ALPHA_NAME_COLUMN);
	}

	protected static String[] getMultiNames(String[][] table) {
		return getColumn(table, MULTI_NAME_COLUMN);
	}

	private static String[] getColumn(String[][] table, int column) {
		String[] names = new String[table.length];
		for (int i = 0; i < table.length; i++) {
			names[i] = table[i][column];
		}
		return names;
	}

	/** The row whose attribute name is alphaName; -1 when none. */
	protected static int getRowFromAlphaName(String[][] table, String alphaName) {
		return getRow(table, ALPHA_NAME_COLUMN, alphaName);
	}

	/** The row whose display name is multiName; -1 when none. */
	protected static int getRowFromMultiName(String[][] table, String multiName) {
		return getRow(table, MULTI_NAME_COLUMN, multiName);
	}

	private static int getRow(String[][] table, int column, String name) {
		for (int i = 0; i < table.length; i++) {
			if (table[i][column].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The display name of an attribute; null when it is not in the table. */
	protected static String getMultiNameFromAlphaName(String[][] table, String alphaName) {
		int row = getRowFromAlphaName(table, alphaName);
		return row < 0 ? null : table[row][MULTI_NAME_COLUMN];
	}

	/** The attribute of a display name; null when it is not in the table. */
	protected static String getAlphaNameFromMultiName(String[][] table, String multiName) {
		int row = getRowFromMultiName(table, multiName);
		return row < 0 ? null : table[row][ALPHA_NAME_COLUMN];
	}

	/** The attribute names of the given rows, in the order of the indexes. */
	protected static String[] createDefaultSearchItems(String[][] table, int[] indexes) {
		String[] names = new String[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			names[i] = table[indexes[i]][ALPHA_NAME_COLUMN];
		}
		return names;
	}

	protected abstract String[] getSchemaAlphaNames();

	protected abstract String[] getSchemaMultiNames();

	protected abstract String[] getSchemaParentAlphaNames();

	protected abstract String[] getSchemaParentMultiNames();

	protected abstract String[] getSearchItemsAlphaNames();

	protected abstract String[] getSearchItemsMultiNames();

	protected abstract String[] getAccountControlAlphaNames();

	protected abstract String[] getAccountControlMultiNames();

	protected abstract int getSchemaSize();

	protected abstract int getSearchItemsSize();

	protected abstract String getSchemaAlphaName(int index);

	protected abstract String getSearchItemsAlphaName(int index);

	protected abstract String getSchemaMultiName(int index);

	protected abstract String getSearchItemsMultiName(int index);

	protected abstract String getSchemaAppointedName(int index, int column);

	protected abstract String getSearchItemsAppointedName(int index, int column);

	protected abstract int getSchemaRowFromAlphaName(String alphaName);

	protected abstract int getSearchItemsRowFromAlphaName(String alphaName);

	protected abstract int getSchemaRowFromMultiName(String multiName);

	protected abstract int getSearchItemsRowFromMultiName(String multiName);

	protected abstract String getSchemaMultiNameFromAlphaName(String alphaName);

	protected abstract String getSearchItemsMultiNameFromAlphaName(String alphaName);

	protected abstract String getSchemaAlphaNameFromMultiName(String multiName);

	protected abstract String getSearchItemsAlphaNameFromMultiName(String multiName);

	protected abstract String[] getDefaultSearchItems();

	/** Whether the value fits the length the directory allows for the schema row (longer on update). */
	protected abstract boolean validityMaxLengthItems(int rowNo, String value, boolean isUpdate);

	/** Whether the value fits the length the directory allows for the attribute (longer on update). */
	protected abstract boolean validityMaxLengthItems(String alphaName, String value, boolean isUpdate);

	/** The schema element (object class) the list describes. */
	protected abstract String getElement();
}
