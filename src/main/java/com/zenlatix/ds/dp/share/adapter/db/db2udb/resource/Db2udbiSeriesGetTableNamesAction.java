/*
 * Lists the tables and views visible through JDBC metadata, but only in schemas whose name matches
 * the configured database service value, ignoring case. It reads all schema names first, then
 * queries tables per matching schema with the inherited name pattern built from the search text. A
 * single running count is compared to tableLimit through the inherited checkBreak across all
 * schemas. Both result sets are closed in finally, even when an exception is thrown.
 */
package com.zenlatix.ds.dp.share.adapter.db.db2udb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Db2udbiSeriesGetTableNamesAction extends DefaultGetTableNamesAction{

	/**
	 * Column labels defined by JDBC for the getSchemas and getTables result sets.
	 */
	private static final String KEY_SCHEMA_NAME = "TABLE_SCHEM";
	private static final String KEY_TABLE_NAME = "TABLE_NAME";
    public Db2udbiSeriesGetTableNamesAction() {
        super();
    }

    public DBTableName[] run(Connection con,
    		DBResourceImpl resource,
    		ResourceConfiguration conf,
    		String searchText, int tableLimit) throws Exception{
        ResultSet schemaNameResultSet = null;
        ResultSet tableResultSet = null;

        try{
            DatabaseMetaData dbmd = con.getMetaData();
            List<DBTableName> tablenameList = new ArrayList<DBTableName>();

            // A limit of zero returns an empty array before any metadata query is made.
            if(tableLimit==0){
            	return new DBTableName[0];
            }

            // Schema names are read fully up front, so this result set is no longer being walked
            // while table queries run.
            schemaNameResultSet = dbmd.getSchemas();
            List<String> schemaNameList = new ArrayList<String>();

            while(schemaNameResultSet.next()){
                schemaNameList.add(schemaNameResultSet.getString(KEY_SCHEMA_NAME));
            }
            int numOfTableAdded = 0;
            // The same checkBreak test ends the inner row loop, so the count carries across
            // schemas rather than resetting per schema.
            for(int i = 0 ; i < schemaNameList.size() && !checkBreak(numOfTableAdded, tableLimit); i++) {
            	String dbService = conf.getValue(Db2udbiSeriesConnectionResourceFactory.DB_SERVICE).toString();
            	String schemaName = schemaNameList.get(i);
            	// only the schema configured as the database service is listed
            	if(dbService != null && dbService.equalsIgnoreCase(schemaName)){
                	// Several schemas can match case-insensitively; the previous result set is
                	// closed here, leaving only the last one for finally.
                	if(tableResultSet != null) {
                		tableResultSet.close();
                	}
                	tableResultSet = dbmd.getTables(null, schemaName, createTableNamePattern(searchText), null);

                	while(tableResultSet.next() && !checkBreak(numOfTableAdded, tableLimit)) {
                		String tempTableName = tableResultSet.getString(KEY_TABLE_NAME);
                		// Column 4 of getTables is TABLE_TYPE; rows of any other type, or with
                		// blank names, are skipped and not counted.
                		String type = tableResultSet.getString(4);
                		if(tempTableName != null && !tempTableName.trim().equalsIgnoreCase("") && (type.equalsIgnoreCase("TABLE") || type.equalsIgnoreCase("VIEW"))) {
                			tablenameList.add(new DBTableName(schemaName, tempTableName));
                			numOfTableAdded++;
                		}
                	}
            	}

            }

            return tablenameList.toArray(new DBTableName[tablenameList.size()]);

        }finally{
        	if(schemaNameResultSet != null) {
        		schemaNameResultSet.close();
        	}
        	if(tableResultSet != null) {
        		tableResultSet.close();
        	}
        }
    }


}
