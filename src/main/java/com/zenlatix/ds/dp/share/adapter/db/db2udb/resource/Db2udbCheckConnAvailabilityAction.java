package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

/**
 * Checks a DB2 connection with a query of the one-row table SYSIBM.SYSDUMMY1.
 */
public class Db2udbCheckConnAvailabilityAction extends CheckConnAvailabilityByExecStatement {

	protected String getCheckQuery(DBResourceImpl resource) {
		return "SELECT 1 FROM SYSIBM.SYSDUMMY1"; //$NON-NLS-1$
	}
}
