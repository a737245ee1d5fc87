/*
 * Lists tables, system tables and views in the connection's current catalog whose names match the
 * search text, stopping once the inherited limit check says enough have been collected. Tables in
 * the dbo schema come back without a schema, and all others keep theirs.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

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

public class SQLServerGetTableNamesAction extends DefaultGetTableNamesAction {

	private static final String DEFAULT_SCHEMA = "dbo";
	private static final String COL_TABLE_SCHEM = "TABLE_SCHEM";
	private final String[] TYPES = new String[] { "SYSTEM TABLE", "TABLE", "VIEW" };

	@Override
	public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int limit) throws Exception {
		Assert.notNull(resource, "resource");
		Assert.notNull(conf, "conf");

		// A limit of zero returns an empty array without querying metadata; every other value is
		// left to checkBreak.
		if (limit == 0) {
			return new DBTableName[0];
		}

		List<DBTableName> tableNameList = new LinkedList<DBTableName>();

		try (ResultSet tableResultSet = con.getMetaData()
				.getTables(con.getCatalog(), null, createTableNamePattern(searchText), TYPES)) {
			while (tableResultSet.next()) {
				// The check runs before each add, so the row that triggers the break is not
				// included in the result.
				if (checkBreak(tableNameList.size(), limit)) {
					break;
				}

				String tableName = tableResultSet.getString("TABLE_NAME");
				tableNameList.add(new DBTableName((getTableSchema(tableResultSet)), tableName));
			}
		}

		return tableNameList.toArray(new DBTableName[0]);
	}

	/**
	 * Returns null for dbo so those names stay unqualified; a schema the driver reports as null
	 * also stays null.
	 */
	private String getTableSchema(ResultSet rs) throws SQLException {
		String tableSchema = rs.getString(COL_TABLE_SCHEM);
		if (!DEFAULT_SCHEMA.equals(tableSchema)) {
			return tableSchema;
		}
		return null;
	}
}
