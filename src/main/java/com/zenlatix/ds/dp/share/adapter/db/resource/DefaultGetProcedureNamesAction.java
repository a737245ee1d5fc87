package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored procedures the driver reports, in the catalog, schema and name pattern the vendor
 * action gives (by default the connection's catalog and user, every name).
 */
public class DefaultGetProcedureNamesAction implements Actions.GetProcedureNames {

	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
		DatabaseMetaData dbmd = con.getMetaData();
		List<String> names = new ArrayList<String>();
		try (ResultSet rs = dbmd.getProcedures(getCatalog(dbmd), getSchema(dbmd), getProcedureNamePattern(dbmd))) {
			while (rs.next()) {
				names.add(rs.getString("PROCEDURE_NAME")); //$NON-NLS-1$
			}
		}
		return names.toArray(new String[names.size()]);
	}

	protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
		return dbmd.getConnection().getCatalog();
	}

	protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return dbmd.getUserName();
	}

	protected String getProcedureNamePattern(DatabaseMetaData dbmd) throws SQLException {
		return "%"; //$NON-NLS-1$
	}
}
