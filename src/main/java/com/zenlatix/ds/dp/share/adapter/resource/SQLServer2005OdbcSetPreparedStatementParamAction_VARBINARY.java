/*
 * Binds a binary parameter directly as bytes, or as SQL NULL with the given JDBC type, and returns
 * a record of the row, index, type and value bound.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

/**
 * Binary values go to the ODBC driver as bytes.
 */
public class SQLServer2005OdbcSetPreparedStatementParamAction_VARBINARY extends DefaultSetPreparedStatementParamAction {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		if (value == null) {
			ps.setNull(index, jdbcType);
		} else {
			// The value must already be a byte array.
			ps.setBytes(index, (byte[]) value);
		}
		return new DBExecutedValue(rowID, index, jdbcType, value);
	}
}
