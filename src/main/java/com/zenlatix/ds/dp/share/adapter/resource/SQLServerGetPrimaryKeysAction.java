/*
 * Lists a table's primary key column names through JDBC metadata, using the DB_NAME setting as the
 * catalog. Auto-commit is switched on for the lookup, and its earlier state is restored
 * afterwards.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetPrimaryKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class SQLServerGetPrimaryKeysAction extends DefaultGetPrimaryKeysAction {

	@Override
	public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
		// Stays true unless auto-commit was off, so the finally block puts back the caller's
		// state.
		boolean commitFlag = true;
		ResultSet result = null;
		try {
			if(!con.getAutoCommit()) {
				commitFlag = false;
				con.setAutoCommit(true);
			}
			DatabaseMetaData meta = con.getMetaData();
			String databaseName = getDatabaseName(conf);
			result = meta.getPrimaryKeys(databaseName, null, tableName);
			// In JDBC getPrimaryKeys rows, column 4 is COLUMN_NAME, so this collects key columns,
			// not constraint names.
			int KEY_PK_NAME = 4;
			List<String> primaryKeyList = new ArrayList<String>();
			while(result.next()){
				String primaryKeyName = result.getString(KEY_PK_NAME);
				if(primaryKeyName == null) {
					primaryKeyName = "";
				}
				primaryKeyList.add(primaryKeyName);
			}
			return primaryKeyList.toArray(new String[0]);
		} finally {
			if(result != null) {
				result.close();
			}
			if(con != null){
				con.setAutoCommit(commitFlag);
			}
		}
	}

	/**
	 * A null return leaves the catalog unrestricted in the metadata lookup.
	 */
	private String getDatabaseName(ResourceConfiguration conf) {
		Configuration.Value value = conf.getValue("DB_NAME");
		if(value == null) {
			return null;
		}
		return value.toString();
	}
	
}
