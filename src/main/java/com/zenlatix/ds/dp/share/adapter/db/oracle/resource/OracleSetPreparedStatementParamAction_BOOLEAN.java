/*
 * Sets a boolean parameter as an INTEGER, 1 or 0, through the default setter.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * Oracle tables have no boolean column: true and false are stored as 1 and 0.
 */
public class OracleSetPreparedStatementParamAction_BOOLEAN extends DefaultSetPreparedStatementParamAction {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		// Boolean.valueOf is true only for "true" in any case, so " TRUE " gives 1 while "yes" or
		// "1" gives 0.
		if (value instanceof String) {
			value = Boolean.valueOf(((String) value).trim());
		}
		// Null stays null; any value other than Boolean.TRUE becomes 0, an Integer 1 included.
		Object number = value == null ? null : Integer.valueOf(Boolean.TRUE.equals(value) ? 1 : 0);
		return super.run(ps, rowID, index, Types.INTEGER, number, resource);
	}
}
