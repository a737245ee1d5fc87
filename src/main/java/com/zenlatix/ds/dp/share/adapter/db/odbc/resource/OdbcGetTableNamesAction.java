/*
 * Lists the names of tables and views visible through a JDBC connection's metadata, capped by a
 * caller-supplied limit, and returns them as DBTableName entries without schema names; it builds
 * the name pattern and the stop test with helpers inherited from DefaultGetTableNamesAction.
 */
package com.zenlatix.ds.dp.share.adapter.db.odbc.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class OdbcGetTableNamesAction extends DefaultGetTableNamesAction{
	
	
	public OdbcGetTableNamesAction(){
		
	}
	/**
	 * Runs the action for retrieving table names.
	 *
	 * @param con Connection
	 * @param resource DBResourceImpl
	 * @param conf ResourceConfiguration
	 * @param searchText String
	 * @param tableLimit int
	 * @return DBTableName[]
	 * @throws Exception
	 */
	public DBTableName[] run(Connection con, DBResourceImpl resource,
			ResourceConfiguration conf, String searchText, int tableLimit) throws Exception {

		ResultSet tableResultSet=null;
		try {
			Assert.notNull(resource, "resource");
			DatabaseMetaData dbMetaData = con.getMetaData();
			// A limit of zero returns an empty array without querying the metadata.
			if(tableLimit == 0){
				return new DBTableName[0];
			}
			String[] types = new String[] {"TABLE", "VIEW"};
			
			// Null catalog and schema leave the search unrestricted by them, so only the pattern
			// and the two types narrow it.
			tableResultSet = dbMetaData.getTables(null, null, createTableNamePattern(searchText), types);
			List<DBTableName> tablenameList = new ArrayList<DBTableName>();
			
			int numOfTableAdded = 0;
			final String KEY_TABLE_NAME ="TABLE_NAME";
			// Rows are read until the result set ends or checkBreak reports true for the running
			// count and the limit.
			while(tableResultSet.next() && !checkBreak(numOfTableAdded, tableLimit)){
				String tableName = tableResultSet.getString(KEY_TABLE_NAME);
				tablenameList.add(new DBTableName(null, tableName));
				numOfTableAdded++;
			}
			return tablenameList.toArray(new DBTableName[tablenameList.size()]);
			
		} catch (Exception e) {
			throw e;
		} finally{
			// Runs on both return and exception; the result set is still null when a failure or
			// the zero-limit return happens before getTables.
			if(tableResultSet!=null) tableResultSet.close();	
		}
	}

}
