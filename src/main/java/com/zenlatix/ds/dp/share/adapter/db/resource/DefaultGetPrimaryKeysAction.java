/*
 * Lists a table's primary key columns by splitting off an optional schema at the first dot and
 * reading COLUMN_NAME from each row of DatabaseMetaData.getPrimaryKeys, in the driver's row order.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The primary key columns of a table ("schema.table" or a bare name) from the driver's metadata.
 */
public class DefaultGetPrimaryKeysAction implements Actions.GetKeys {

	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
		int dot = tableName.indexOf('.');
		// A leading dot (dot 0) is not a separator, so ".t" is looked up whole, and a null schema
		// does not narrow the search.
		String schema = dot > 0 ? tableName.substring(0, dot) : null;
		String table = dot > 0 ? tableName.substring(dot + 1) : tableName;
		List<String> columns = new ArrayList<String>();
		try (ResultSet rs = con.getMetaData().getPrimaryKeys(null, schema, table)) {
			while (rs.next()) {
				String column = rs.getString("COLUMN_NAME");
				// Null names are dropped, and a repeated name is kept once through a linear
				// contains check.
				if (column != null && !columns.contains(column)) {
					columns.add(column);
				}
			}
		}
		return columns.toArray(new String[columns.size()]);
	}
}
