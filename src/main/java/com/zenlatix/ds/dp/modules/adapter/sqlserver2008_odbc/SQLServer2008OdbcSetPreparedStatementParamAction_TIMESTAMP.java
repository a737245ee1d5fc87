package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

/**
 * SQL Server 2008's datetime2 keeps fractions the ODBC driver drops from a Timestamp: times go as ISO text.
 */
public class SQLServer2008OdbcSetPreparedStatementParamAction_TIMESTAMP extends DefaultSetPreparedStatementParamAction {

	public DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {
		if (value == null) {
			ps.setNull(index, jdbcType);
		} else {
			ps.setString(index, new java.sql.Timestamp(((java.util.Date) value).getTime()).toString());
		}
		return new DBExecutedValue(rowID, index, jdbcType, value);
	}
}
