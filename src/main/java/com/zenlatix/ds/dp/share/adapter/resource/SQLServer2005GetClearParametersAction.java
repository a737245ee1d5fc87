package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;

/**
 * The SQL Server 2005 driver keeps the values of a reused statement: they are cleared before each
 * row is set.
 */
public class SQLServer2005GetClearParametersAction implements Actions.GetClearParameters {

	public boolean run() {
		return true;
	}
}
