/*
 * Looks up procedure parameters with no catalog, in the schema named by the connection's user
 * name.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureParametersAction;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Procedure parameters in the user's schema (Oracle has no catalogs).
 */
public class OracleGetProcedureParametersAction extends DefaultGetProcedureParametersAction {

	protected String getCatalog(DatabaseMetaData dbmd) {
		return null;
	}

	protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return dbmd.getUserName();
	}
}
