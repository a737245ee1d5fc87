package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnJDBCTypeAction;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * SQL Server's float is a double, and its tinyint (0 to 255) does not fit a byte: they are read
 * as DOUBLE and SMALLINT.
 */
public class SQLServerGetResultColumnJDBCTypeAction extends DefaultGetResultColumnJDBCTypeAction {

	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		int jdbcType = super.run(meta, index, resource);
		if (jdbcType == Types.FLOAT) {
			return Types.DOUBLE;
		}
		return jdbcType == Types.TINYINT ? Types.SMALLINT : jdbcType;
	}
}
