package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

/**
 * Makes the record of a parameter value as it was set.
 */
public final class DBExecutedValueFactory {

	private DBExecutedValueFactory() {
	}

	public static DBExecutedValue create(int rowID, int index, int jdbcType, Object value) {
		return new DBExecutedValue(rowID, index, jdbcType, value);
	}
}
