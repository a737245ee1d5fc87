package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerOdbcIsBatchSupportedForAction;
import java.sql.Types;

/**
 * Action to see a JDBCType is supported for PreparedStatement.executeBatch() for SQL Server 2008 Odbc driver.
 */
public class SQLServer2008OdbcIsBatchSupportedForAction extends SQLServerOdbcIsBatchSupportedForAction {

	@Override
    public boolean run(int jdbcType, DBResourceImpl dbres) throws Exception {
		// TIMESTAMP parameters always report no batch support here; every other JDBC type falls
		// through to the superclass rule.
		switch (jdbcType) {
		case Types.TIMESTAMP:
			return false;
		default:
			return super.run(jdbcType, dbres);
		}
	}
}
