package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * Maps Dr.Sum column types to table data types.
 */
public class DrSumTypeConverter {

	private DrSumTypeConverter() {
	}

	/**
	 * The table data type of the column type with the Dr.Sum type; string (9) for a type the
	 * server did not list.
	 */
	public static int drsumTypeToDSType(DrSumColumnObject[] columns, int drsumType) {
		for (DrSumColumnObject column : columns) {
			if (column.getDrsumType() == drsumType) {
				return column.getDsType();
			}
		}
		return 9;
	}
}
