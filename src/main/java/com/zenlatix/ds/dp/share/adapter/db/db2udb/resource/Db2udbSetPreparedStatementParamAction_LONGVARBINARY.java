/*
 * Binds a long binary value to a DB2 statement parameter as a byte stream of the array's length,
 * and returns a record of the row, index, type and value bound.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

/**
 * Long binary values go to DB2 as streams of the value's length.
 */
public class Db2udbSetPreparedStatementParamAction_LONGVARBINARY extends DefaultSetPreparedStatementParamAction {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		// A null value is bound as SQL NULL of the column's JDBC type.
		if (value == null) {
			ps.setNull(index, jdbcType);
		} else {
			byte[] bytes = (byte[]) value;
			// The value must be a byte[], or the cast fails. A 1024-byte array, for example, is
			// sent as a stream of length 1024.
			ps.setBinaryStream(index, new java.io.ByteArrayInputStream(bytes), bytes.length);
		}
		return new DBExecutedValue(rowID, index, jdbcType, value);
	}
}
