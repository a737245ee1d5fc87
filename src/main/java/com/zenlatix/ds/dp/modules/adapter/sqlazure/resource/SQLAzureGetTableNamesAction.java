/*
 * Lists tables, system tables and views in the connection's current catalog across all schemas,
 * filtered by a pattern built from the search text. It stops at a limit, and a zero limit gives an
 * empty array without querying.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class SQLAzureGetTableNamesAction extends DefaultGetTableNamesAction {
	private static final String DEFAULT_SCHEMA = "dbo"; //$NON-NLS-1$

	private static final String COL_TABLE_SCHEM = "TABLE_SCHEM"; //$NON-NLS-1$
	/**
	 * Only these three table types are asked for in getTables.
	 */
	private static final String[] TYPES = { "SYSTEM TABLE", "TABLE", "VIEW" }; //$NON-NLS-2$

	public SQLAzureGetTableNamesAction() {
	}

	@Override
	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int limit) throws Exception {
		Assert.notNull(resource, "resource"); //$NON-NLS-1$
		Assert.notNull(conf, "conf"); //$NON-NLS-1$
		// Returns before touching the connection, so a zero limit never runs a metadata query.
		if (limit == 0) {
			return new DBTableName[0];
		}

		List<DBTableName> tableNameList = new LinkedList<>();
		// A null schema pattern puts no restriction on schema; try-with-resources closes the
		// result set even when reading a row fails.
		try (ResultSet tableResultSet = con.getMetaData().getTables(con.getCatalog(), null, createTableNamePattern(searchText), TYPES);) {

			// next() is called before checkBreak, so the cursor moves one row further before the
			// limit check can end the loop.
			while (tableResultSet.next() && !checkBreak(tableNameList.size(), limit)) {
				String tableName = tableResultSet.getString("TABLE_NAME"); //$NON-NLS-1$
				tableNameList.add(new DBTableName(getTableSchema(tableResultSet), tableName));
			}
		}

		return tableNameList.toArray(new DBTableName[0]);
	}

	// The default schema is reported as no schema.
	private String getTableSchema(ResultSet rs) throws SQLException {
		String tableSchema = rs.getString(COL_TABLE_SCHEM);
		// A null TABLE_SCHEM also comes back as null, since equals on the constant handles null.
		if (!DEFAULT_SCHEMA.equals(tableSchema)) {
			return tableSchema;
		}

		return null;
	}
}
