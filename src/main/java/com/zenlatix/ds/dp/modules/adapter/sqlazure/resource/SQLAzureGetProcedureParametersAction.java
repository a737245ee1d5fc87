/*
 * Finds stored procedure parameters through the shared default logic, but overrides the catalog,
 * schema and column name pattern hooks. Each hook returns null instead of reading anything from
 * dbmd.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetProcedureParametersAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SQLAzureGetProcedureParametersAction extends DefaultGetProcedureParametersAction {

	public SQLAzureGetProcedureParametersAction() {
		super();
	}

	@Override
	public DBProcedureParameter[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String procedureName) throws Exception {
		// Delegates unchanged; the SQL Azure difference lies only in the three hooks below.
		return super.run(con, resource, conf, procedureName);
	}

	@Override
	protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}

	@Override
	protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}

	@Override
	protected String getColumnNamePattern(DatabaseMetaData dbmd) throws SQLException {
		return null;
	}
}
