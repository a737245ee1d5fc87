package com.zenlatix.ds.dp.share.adapter.db.sql;

/**
 * A statement parameter as it was set (row, index, JDBC type and the value handed to the driver),
 * for the actions that run after the statement (freeing a temporary LOB, for example).
 */
public class DBExecutedValue {

	private final int rowID;
	private final int index;
	private final int jdbcType;
	private final Object value;

	public DBExecutedValue(int rowID, int index, int jdbcType, Object value) {
		this.rowID = rowID;
		this.index = index;
		this.jdbcType = jdbcType;
		this.value = value;
	}

	public int getRowID() {
		return rowID;
	}

	public int getIndex() {
		return index;
	}

	public int getJdbcTypes() {
		return jdbcType;
	}

	public Object getValue() {
		return value;
	}
}
