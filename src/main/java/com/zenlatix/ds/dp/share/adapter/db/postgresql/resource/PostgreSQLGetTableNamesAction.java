/*
 * Lists the tables and views a PostgreSQL connection exposes for a name search, up to a result
 * limit, by reading them from the JDBC database metadata. Tables in the public schema are reported
 * without a schema so their names stay unqualified, while tables in other schemas keep their
 * schema name.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PostgreSQLGetTableNamesAction extends DefaultGetTableNamesAction {

	private static final String DEFAULT_SCHEMA = "public";
	private static final String COL_TABLE_SCHEM = "TABLE_SCHEM"; // from JDBC spec - not constant in jdbc library.

	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText,
			int tableLimit) throws Exception {
		Assert.notNull(resource, "resource");
		DatabaseMetaData dbMetaData = con.getMetaData();
		return createTableNames(dbMetaData, searchText, tableLimit);
	}

	private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, String searchText, int tableLimit)
			throws SQLException {
		// A limit of zero returns an empty array at once, without querying the metadata.
		if (tableLimit == 0) {
			return new DBTableName[0];
		}
		String[] types = { "TABLE", "VIEW" };
		ResultSet tableResultSet = null;
		// XXX schemaPattern - null? use User?
		List<DBTableName> tablenameList = new ArrayList<DBTableName>();
		try {
			// The catalog is the empty string and the schema pattern is null, so no schema narrows
			// the search; only the TABLE and VIEW types are requested.
			tableResultSet = dbMetaData.getTables(getDatabaseName(), null, createTableNamePattern(searchText), types);
			// next() runs before checkBreak, so the loop ends when the rows run out or when
			// checkBreak, given the count collected so far and tableLimit, returns true.
			while (tableResultSet.next() && !checkBreak(tablenameList.size(), tableLimit)) {
				String tableName = tableResultSet.getString("TABLE_NAME");
				String tableSchema = tableResultSet.getString(COL_TABLE_SCHEM);
				// For example, a row with schema sales and table orders yields (sales, orders),
				// while public.orders yields (null, orders).
				if (!DEFAULT_SCHEMA.equals(tableSchema)) {
					tablenameList.add(new DBTableName(tableSchema, tableName));
				}
				else {
					tablenameList.add(new DBTableName(null, tableName));
				}

			}
		}
		finally {
			// Closing the result set in finally releases the metadata cursor even when reading a
			// row throws.
			if (tableResultSet != null) {
				tableResultSet.close();
			}
		}
		return tablenameList.toArray(new DBTableName[tablenameList.size()]);
	}

	private String getDatabaseName() {
		// catalog is passed as an empty value
		return "";
	}
}
