package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultIsBatchSupportedForAction;

import java.sql.Types;

/**
 * The SQL Server ODBC driver sends no binary values in batches.
 */
public class SQLServerOdbcIsBatchSupportedForAction extends DefaultIsBatchSupportedForAction {

	public boolean run(int jdbcType, DBResourceImpl dbres) throws Exception {
		if (jdbcType == Types.BINARY || jdbcType == Types.VARBINARY) {
			return false;
		}
		return super.run(jdbcType, dbres);
	}
}
