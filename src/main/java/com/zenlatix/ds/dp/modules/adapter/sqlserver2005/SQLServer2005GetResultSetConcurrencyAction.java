/*
 * Supplies a result set concurrency mode that is fixed once in the constructor.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerGetResultSetConcurrencyAction;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class SQLServer2005GetResultSetConcurrencyAction extends
        SQLServerGetResultSetConcurrencyAction {
	
	private final int concurMode;
	
	public SQLServer2005GetResultSetConcurrencyAction(int concurMode) {
		this.concurMode = concurMode;
	}

	/**
	 * Ignores the resource context and returns the stored mode, CONCUR_READ_ONLY unless the
	 * properties file chose CONCUR_UPDATABLE.
	 */
	public int run(ResourceContext context) throws Exception {
		return concurMode;
	}
}
