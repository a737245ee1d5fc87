package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The foreign keys of a table ("schema.table", or a table of the public schema), each as
 * {column, referenced table, referenced column}.
 */
public class PostgreSQLGetForeignKeysAction implements Actions.GetForeignKeys {

	public String[][] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName)
			throws Exception {
		int dot = tableName.indexOf('.');
		String schema = dot > 0 ? tableName.substring(0, dot) : "public"; //$NON-NLS-1$
		String table = dot > 0 ? tableName.substring(dot + 1) : tableName;
		List<String[]> keys = new ArrayList<String[]>();
		try (ResultSet rs = con.getMetaData().getImportedKeys(null, schema, table)) {
			while (rs.next()) {
				String pkSchema = rs.getString("PKTABLE_SCHEM"); //$NON-NLS-1$
				String pkTable = rs.getString("PKTABLE_NAME"); //$NON-NLS-1$
				keys.add(new String[] { rs.getString("FKCOLUMN_NAME"), //$NON-NLS-1$
						"public".equals(pkSchema) ? pkTable : pkSchema + "." + pkTable, rs.getString("PKCOLUMN_NAME") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		return keys.toArray(new String[keys.size()][]);
	}
}
