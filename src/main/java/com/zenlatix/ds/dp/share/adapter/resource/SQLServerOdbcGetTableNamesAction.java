/*
 * Lists system tables, tables and views visible through JDBC metadata, one schema at a time. run
 * checks its arguments and passes the connection's metadata to createTableNames. That method first
 * collects every schema name, then calls addToDBTableNameList once per schema, or once with a null
 * schema when none are reported. All calls append to one shared list, and checkBreak is given that
 * list's size, so the limit is judged against the total across schemas.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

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

/**
 * DB テーブルオブジェクト取得クラス。Microsoft SQL Serverリソース用に提供される。
 */
public class SQLServerOdbcGetTableNamesAction extends DefaultGetTableNamesAction {

	/**
	 * Names found in this schema are stored with no schema part, so default-schema tables appear
	 * unqualified.
	 */
	private static final String DEFAULT_SCHEMA = "dbo";//※MicrosoftSQLServerの場合には「dbo.」を記述しない。
	private static final String COL_TABLE_SCHEM = "TABLE_SCHEM";
	/**
	 * Only these three table types are requested from getTables.
	 */
	private static final String[] TYPES = { "SYSTEM TABLE", "TABLE", "VIEW" };

	@Override
	public DBTableName[] run(final Connection con, final DBResourceImpl resource, final ResourceConfiguration conf, final String searchText,
			final int limit) throws Exception {
		Assert.notNull(resource, "resource");
		Assert.notNull(conf, "conf");

		// テーブル名を取り出す
		DatabaseMetaData dbMetaData = con.getMetaData();// Connectionオブジェクトからデータベースのメタデータを取得する
		return createTableNames(dbMetaData, conf, searchText, limit);
	}

	private DBTableName[] createTableNames(final DatabaseMetaData dbMetaData, final ResourceConfiguration conf, final String searchText,
			final int tableLimit)
			throws SQLException {
		// A limit of zero returns an empty array before any metadata query; any other value,
		// including a negative one, goes on to the schema scan and is judged by checkBreak.
		if (tableLimit == 0) {
			return new DBTableName[0];
		}
		/*
		 * スキーマ一覧取得
		 */
		List<String> schemaList = new ArrayList<String>();
		ResultSet schemaResultSet = null;
		try {
			schemaResultSet = dbMetaData.getSchemas();
			while (schemaResultSet.next()) {
				String schema = schemaResultSet.getString(COL_TABLE_SCHEM);
				schemaList.add(schema);
			}
		} finally {
			if (schemaResultSet != null) {
				schemaResultSet.close();
			}
		}

		/*
		 * スキーマごとのテーブル一覧取得
		 */
		List<DBTableName> tableNameList = new ArrayList<DBTableName>();
		if (schemaList.size() > 0) {
			for (String schema : schemaList) {
				addToDBTableNameList(dbMetaData, schema, tableNameList, searchText, tableLimit);
			}
		} else {
			// With no schemas reported, getTables gets a null schema, which JDBC treats as not
			// narrowing the search by schema.
			addToDBTableNameList(dbMetaData, null, tableNameList, searchText, tableLimit);
		}
		return tableNameList.toArray(new DBTableName[tableNameList.size()]);
	}

	/**
	 * 指定のデータベース、およびスキーマから「テーブル」、「ビュー」の情報を取得し、リストに追加する。
	 *
	 * @throws SQLException
	 */
	private void addToDBTableNameList(final DatabaseMetaData dbMetaData, final String schema, final List<DBTableName> tableNameList,
			final String searchText, final int tableLimit) throws SQLException {
		ResultSet tableResultSet = null;
		try {
			// A null catalog does not narrow the search by catalog; the name pattern comes from
			// the inherited createTableNamePattern applied to searchText.
			tableResultSet = dbMetaData.getTables(null, schema, createTableNamePattern(searchText), TYPES);
			while (tableResultSet.next()) {
				// The limit is checked before each row is read, so once the shared list is full
				// this loop stops; each later schema still runs its query but stops at its first
				// row.
				if (checkBreak(tableNameList.size(), tableLimit)) {
					break;
				}
				String tableName = tableResultSet.getString("TABLE_NAME");
				// Example: schema "sales" with table "orders" gives DBTableName("sales",
				// "orders"), while "dbo" gives a null schema; a null schema also takes this first
				// branch and stores null.
				if (!DEFAULT_SCHEMA.equals(schema)) {
					tableNameList.add(new DBTableName(schema, tableName));
				} else {
					tableNameList.add(new DBTableName(null, tableName));
				}
			}
		} finally {
			if (tableResultSet != null) {
				tableResultSet.close();
			}
		}
	}
}
