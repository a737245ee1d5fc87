/*
 * Supplies the fixed statement select 1, which the inherited availability check executes to test
 * whether a SQL Server connection responds.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

public class SQLServerCheckConnAvailabilityAction extends CheckConnAvailabilityByExecStatement {

	private static final String QUERY = "select 1";
	
	@Override
	protected String getCheckQuery(DBResourceImpl resource) {
		return QUERY;
	}
}
