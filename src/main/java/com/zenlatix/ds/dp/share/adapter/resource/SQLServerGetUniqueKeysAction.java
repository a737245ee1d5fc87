package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

/**
 * DB unique key名取得Actionクラス。
 */
public class SQLServerGetUniqueKeysAction extends DefaultGetUniqueKeysAction {

	/**
	 * DB unique key名を取り出す
	 *
	 * @param con Connection オブジェクト。
	 * @param resource リソースオブジェクト。
	 * @param conf         ResourceConfiguration オブジェクト。
	 * @param tableName テーブル名
	 * @return unique key 名
	 * @throws Exception
	 */
	@Override
	public String[] run(final Connection con, final DBResourceImpl resource, final ResourceConfiguration conf, final String tableName)
			throws Exception {

		/*
		 * データベース取得
		 */
		String databaseName = con.getCatalog();

		DatabaseMetaData meta;
		// DatabaseMetaDataを取得
		meta = con.getMetaData();
		// Only unique indexes (unique=true) with exact statistics (approximate=false) are read, in
		// the connection's current catalog; a null schema means every schema is searched.
		try (// ユニークIndexの取得
				ResultSet result = meta.getIndexInfo(databaseName, null, tableName, true, false);) {
			// Column 9 of the JDBC getIndexInfo result set is COLUMN_NAME.
			final int COLUMN_NAME = 9;

			List<String> columnNameList = new LinkedList<String>();
			while (result.next()) {
				String columnNameWithKey = result.getString(COLUMN_NAME);
				if (columnNameWithKey == null) {
					// Statistics の場合が来る・・・次の Index に移動
					continue;
				}
				// A column that belongs to several unique indexes is added once per index, so
				// names can repeat, in the driver's row order.
				columnNameList.add(columnNameWithKey);
			}
			// Returns an empty array when the table has no unique index.
			return columnNameList.toArray(new String[0]);
		}
	}
}
