/*
 * Maps result column JDBC types the same way as the column list: FLOAT becomes DOUBLE, TINYINT
 * becomes SMALLINT, and every other type passes through.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnJDBCTypeAction;

import java.sql.ResultSetMetaData;

public class SQLAzureGetResultColumnJDBCTypeAction extends DefaultGetResultColumnJDBCTypeAction {

	@Override
	public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
		int jdbcType = super.run(meta, index, resource);
		if (jdbcType == java.sql.Types.FLOAT) {
			jdbcType = java.sql.Types.DOUBLE;
		}
		if (jdbcType == java.sql.Types.TINYINT) {
			jdbcType = java.sql.Types.SMALLINT;
		}
		return jdbcType;
	}

}
