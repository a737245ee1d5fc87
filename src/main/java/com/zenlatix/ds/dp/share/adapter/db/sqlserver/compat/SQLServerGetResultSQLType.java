/*
 * Maps a JDBC type code to the SQL type name reported for a result column. It returns CHAR for -8
 * and VARCHAR for -9, which is Types.NVARCHAR, and hands every other code, together with the
 * metadata, index and connection, to the default mapping.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetResultSQLType;

import java.sql.Connection;
import java.sql.ResultSetMetaData;

public class SQLServerGetResultSQLType implements Actions.GetResultSQLType {
	private final Actions.GetResultSQLType defaultImpl = new DefaultGetResultSQLType();

	public String run(int jdbcType, ResultSetMetaData meta, int index,
			ActionHolder holder, Connection con) throws Exception {
		// wide character types are reported as their plain counterparts
		switch (jdbcType) {
		case -8:
			return "CHAR";
		case -9:
			return "VARCHAR";
		default:
			return defaultImpl.run(jdbcType, meta, index, holder, con);
		}
	}
}
