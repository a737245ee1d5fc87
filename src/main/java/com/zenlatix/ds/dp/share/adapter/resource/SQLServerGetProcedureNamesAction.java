/*
 * Lists stored procedures without narrowing by catalog or schema, matching every procedure name
 * with the % wildcard.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureNamesAction;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SQLServerGetProcedureNamesAction extends DefaultGetProcedureNamesAction {

	/**
	 * Under JDBC metadata rules, a null catalog or schema means that value is not used to narrow
	 * the search.
	 */
	@Override
	protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}

	@Override
	protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}

	@Override
	protected String getProcedureNamePattern(DatabaseMetaData dbmd) throws SQLException {
		return "%"; //search all procedure by default.
	}

}
