/*
 * Reads the unique indexes of a table in the connection's current catalog from JDBC index metadata
 * and returns their column names as one flat array.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlazure.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.LinkedList;
import java.util.List;

public class SQLAzureGetUniqueKeysAction extends DefaultGetUniqueKeysAction {

	@Override
	public String[] run(Connection con, DBResourceImpl resource,
			ResourceConfiguration conf, String tableName) throws Exception {

		DatabaseMetaData meta = con.getMetaData();
		String databaseName = con.getCatalog();

		// Passing true as the fourth argument keeps only unique indexes, and the null schema
		// argument leaves schema out of the search.
		try (ResultSet resultSet = meta.getIndexInfo(databaseName, null, tableName, true, false)) {
			// Column 9 of a getIndexInfo row is COLUMN_NAME.
			int COLUMN_NAME = 9;

			List<String> columnNameList = new LinkedList<String>();
			while (resultSet.next()) {
				String columnNameWithKey = resultSet.getString(COLUMN_NAME);
				// Statistic rows carry no column name and are skipped.
				if (columnNameWithKey == null) {
					continue;
				}
				columnNameList.add(columnNameWithKey);
			}

			// Each column of a multi-column index is a separate entry, so the array gives no index
			// boundaries.
			return columnNameList.toArray(new String[0]);
		}
	}

}
