/*
 * Reads the parameter rows of one procedure from DatabaseMetaData.getProcedureColumns into
 * DBProcedureParameter objects. Each keeps the name, the column kind (in, out, return value and so
 * on), the JDBC type and the native type name. The catalog, schema and column pattern come from
 * protected hooks that subclasses can override. By default these are the connection's current
 * catalog, no schema filter, and every column.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a stored procedure as the driver reports them, in order.
 */
public class DefaultGetProcedureParametersAction implements Actions.GetProcedureParameters {

	public DBProcedureParameter[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String procedureName)
			throws Exception {
		DatabaseMetaData dbmd = con.getMetaData();
		List<DBProcedureParameter> params = new ArrayList<DBProcedureParameter>();
		// procedureName is passed as a pattern, so % or _ inside it act as wildcards.
		try (ResultSet rs = dbmd.getProcedureColumns(getCatalog(dbmd), getSchema(dbmd), procedureName, getColumnNamePattern(dbmd))) {
			while (rs.next()) {
				params.add(new DBProcedureParameter(rs.getString("COLUMN_NAME"), rs.getInt("COLUMN_TYPE"), //$NON-NLS-1$ //$NON-NLS-2$
						rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return params.toArray(new DBProcedureParameter[params.size()]);
	}

	protected String getCatalog(DatabaseMetaData dbmd) throws SQLException {
		return dbmd.getConnection().getCatalog();
	}

	protected String getSchema(DatabaseMetaData dbmd) throws SQLException {
		// null means the schema is not used to narrow the search.
		return null;
	}

	protected String getColumnNamePattern(DatabaseMetaData dbmd) throws SQLException {
		return "%"; //$NON-NLS-1$
	}
}
