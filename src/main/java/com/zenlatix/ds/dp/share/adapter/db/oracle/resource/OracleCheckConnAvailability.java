package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

/**
 * Checks an Oracle connection with a query of DUAL.
 */
public class OracleCheckConnAvailability extends CheckConnAvailabilityByExecStatement {

	protected String getCheckQuery(DBResourceImpl resource) {
		return "SELECT 1 FROM DUAL"; //$NON-NLS-1$
	}
}
