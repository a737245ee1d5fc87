/*
 * Lists table names from a connection's JDBC database metadata, for choosing a table in a database
 * resource. The constructor fixes the catalog, schema pattern, table name pattern, table types and
 * the result-set column to read. Each call to run applies those settings, may swap in the
 * connection's user name as schema pattern or a pattern built from search text, and collects names
 * up to a limit.
 */
package com.zenlatix.ds.dp.modules.adapter.jdbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class JdbcGetTableNamesAction extends DefaultGetTableNamesAction {
	static final String KEY_CATALOG = "action.gettablenames.catalog";
	static final String KEY_USE_USERNAME_FOR_SCHEMA_PATTERN = "action.gettablenames.schemapattern.useusername";
	static final String KEY_SCHEMA_PATTERN = "action.gettablenames.schemapattern";
	static final String KEY_TABLE_NAME_PATTERN = "action.gettablenames.tablenamepattern";
	static final String INCLIMENT_KEY_TYPES = "action.gettablenames.types.";
	static final String KEY_TABLE_NAME_COLUMN_NAME = "action.gettablenames.tablenamecolumnname";
	private final String catalog;
	private final String schemaPattern;
	private final boolean useUserNameForSchemaPattern;
	private final String tableNamePattern;
	private final String[] types;
	private final String tableNameColumnName;

	public JdbcGetTableNamesAction(String catalog, String schemaPattern,
			boolean useUserNameForSchemaPattern, String tableNamePattern,
			String[] types, String tableNameColumnName) {
		this.catalog = catalog;
		this.schemaPattern = schemaPattern;
		this.useUserNameForSchemaPattern = useUserNameForSchemaPattern;
		this.tableNamePattern = tableNamePattern;
		// An empty types array becomes null, which getTables takes as no type filter rather than
		// as matching no types.
		this.types = types.length == 0 ? null : types;
		this.tableNameColumnName = tableNameColumnName;
	}

	public DBTableName[] run(Connection con, DBResourceImpl resource,
			ResourceConfiguration conf, String searchText, int tableLimit)
			throws Exception {
		List<DBTableName> tableNameList = new ArrayList<DBTableName>();
		DatabaseMetaData metaData = con.getMetaData();
		ResultSet rs = null;
		try {
			String schemaPattern = this.schemaPattern;
			if (useUserNameForSchemaPattern) {
				// The configured schema pattern is ignored in this mode and the login user name of
				// this connection is used instead.
				schemaPattern = metaData.getUserName();
			}
			String tableNamePattern = this.tableNamePattern;
			// Non-empty search text replaces the configured pattern, whatever that pattern is.
			if (searchText != null && searchText.length() > 0) {
				tableNamePattern = createTableNamePattern(searchText);
			}
			rs = metaData.getTables(catalog, schemaPattern, tableNamePattern,
					types);
			int i = 0;
			// A negative limit means no limit, and a limit of 0 returns an empty array; with a
			// limit of 2 the loop stops once two names have been added.
			while (rs.next() && (tableLimit < 0 || i < tableLimit)) {
				// Rows are read by the configured column label rather than by position.
				String tableName = rs.getString(tableNameColumnName);
				// Null or empty names are skipped and do not count toward the limit.
				if (tableName != null && !tableName.equals("")) {
					tableNameList.add(new DBTableName(null, tableName));
					i++;
				}
			}
		} finally {
			// Closing in finally releases the result set even when reading fails; the connection
			// itself stays open for the caller.
			if (rs != null) {
				rs.close();
			}
		}
		return tableNameList.toArray(new DBTableName[tableNameList.size()]);
	}
}
