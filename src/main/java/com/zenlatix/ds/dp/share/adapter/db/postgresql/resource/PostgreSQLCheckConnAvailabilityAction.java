package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

/**
 * Checks a PostgreSQL connection with a trivial query.
 */
public class PostgreSQLCheckConnAvailabilityAction extends CheckConnAvailabilityByExecStatement {

	protected String getCheckQuery(DBResourceImpl resource) {
		return "SELECT 1"; //$NON-NLS-1$
	}
}
