package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * The description of a column of a Dr.Sum EA result or table.
 */
public interface DWColumnInfoWrapper {

	/**
	 * The Dr.Sum column types, as the client API numbers them.
	 */
	int TYPE_INTEGER = 1;
	int TYPE_VARCHAR = 2;
	int TYPE_REAL = 3;
	int TYPE_NUMERIC = 4;
	int TYPE_DATE = 5;
	int TYPE_TIME = 6;
	int TYPE_TIMESTAMP = 7;
	int TYPE_INTERVAL = 8;

	/**
	 * The Dr.Sum type of the column.
	 */
	int get_m_iType();

	String get_m_sName();

	/**
	 * Whether the column is unique and not null, so that it can be a key.
	 */
	boolean isUniqueAndNotNull();

	boolean isInteger();

	boolean isReal();

	boolean isNumeric();

	boolean isDate();

	boolean isTime();

	boolean isTimeStamp();

	boolean isInterval();

	boolean isVarchar();
}
