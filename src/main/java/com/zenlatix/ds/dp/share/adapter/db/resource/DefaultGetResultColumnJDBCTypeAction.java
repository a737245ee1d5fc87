package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.ResultSetMetaData;

/**
 * The JDBC type the driver gives a result column.
 */
public class DefaultGetResultColumnJDBCTypeAction implements Actions.GetResultColumnJDBCType {

	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		return meta.getColumnType(index);
	}
}
