package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * SQL Server's tinyint runs from 0 to 255, beyond a Java byte: it is sent as a SMALLINT.
 */
public class SQLServerOdbcSetPreparedStatementParamAction_TINYINT extends DefaultSetPreparedStatementParamAction {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		return super.run(ps, rowID, index, Types.SMALLINT, value, resource);
	}
}
