/*
 * Lists procedure names through the default lookup with no catalog, then cuts the list down to the
 * limit.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureNamesAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.Arrays;

/**
 * The procedures of the user's schema (Oracle has no catalogs), at most the limit of
 * resource.properties (0: all).
 */
public class OracleGetProcedureNamesAction extends DefaultGetProcedureNamesAction {

	private final int limit;

	public OracleGetProcedureNamesAction(int limit) {
		this.limit = limit;
	}

	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		String[] names = super.run(con, resource, conf);
		// A limit of 0 or less keeps every name; with a limit of 100 and 250 names, the first 100
		// are kept.
		return limit > 0 && names.length > limit ? Arrays.copyOf(names, limit) : names;
	}

	protected String getCatalog(DatabaseMetaData dbmd) {
		return null;
	}
}
