/*
 * Binds a character large object to a DB2 statement parameter as a character stream of the text's
 * length, and returns a record of the row, index, type and value bound.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

/**
 * Character large objects go to DB2 as streams of the value's length.
 */
public class Db2udbSetPreparedStatementParamAction_CLOB extends DefaultSetPreparedStatementParamAction {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		// A null value is bound as SQL NULL of the column's JDBC type.
		if (value == null) {
			ps.setNull(index, jdbcType);
		} else {
			String text = String.valueOf(value);
			// Any object is sent as its string form, and the length is counted in chars. For
			// example, "abc" is sent as a stream of length 3.
			ps.setCharacterStream(index, new java.io.StringReader(text), text.length());
		}
		return new DBExecutedValue(rowID, index, jdbcType, value);
	}
}
