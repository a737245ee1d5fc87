package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.ResultSet;

/**
 * The result set concurrency of the statements: ResultSet.CONCUR_READ_ONLY.
 */
public class DefaultGetResultSetConcurrencyAction implements Actions.GetResultSetConcurrency {

	public int run(ResourceContext context) throws Exception {
		return ResultSet.CONCUR_READ_ONLY;
	}
}
