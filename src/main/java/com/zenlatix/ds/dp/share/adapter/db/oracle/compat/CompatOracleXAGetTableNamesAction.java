/*
 * Lists the names of tables and views owned by the connected user, for an Oracle XA resource. run
 * checks that a resource is given, reads the connection's JDBC metadata and hands it to
 * createTableNames. That method asks getTables for both types in the user's schema, skips names
 * containing "BIN$" and stops once the limit taken from the parent class is reached.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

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

public class CompatOracleXAGetTableNamesAction extends DefaultGetTableNamesAction {

	public CompatOracleXAGetTableNamesAction(int tableLimit) {
		super(tableLimit);
	}
    public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception {
        Assert.notNull(resource,"resource");
    	DatabaseMetaData dbMetaData = con.getMetaData();
        
        return createTableNames(dbMetaData, conf);    
    }
    
    private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, ResourceConfiguration conf)  throws SQLException{
        int    tableLimit = getLimit();
        // A limit of 0 returns an empty array without querying; a negative limit removes the cap
        // in the loop below.
        if (tableLimit == 0){
            return new DBTableName[0];
        }
        
        // Oracle has no catalogs, so the catalog is not used to narrow the search.
        String catalog   = null;
        // The schema is the login user name, so only objects that user owns are returned.
        String schemaName = getSchema( dbMetaData );
        String[] types = {"TABLE", "VIEW"};

        // 取得
        ResultSet  tableResultSet = null;
    
        List<DBTableName>  tablenameList = new ArrayList<DBTableName>();
        try{
            tableResultSet   = dbMetaData.getTables(catalog, schemaName, "%", types);
            int numOfTableAdded = 0;
            String KEY_TABLE_NAME  = "TABLE_NAME";
            // Example: with limit 2 and rows A, BIN$X, B, C, the result is A and B.
            while (tableResultSet.next() && (numOfTableAdded < tableLimit || tableLimit <= 0)){
                String tableName = tableResultSet.getString(KEY_TABLE_NAME);
                
                // "BIN$" を含むテーブル名は除外する
                if(tableName.indexOf("BIN$") < 0) {
                    tablenameList.add(new DBTableName(null, tableName));
                    numOfTableAdded++;
                }
            }
        }finally{
            if (tableResultSet != null){
                // Closing in finally releases the cursor even when getTables or getString throws.
                tableResultSet.close();
            }
        }
      
    return tablenameList.toArray(new DBTableName[0]);
    }
    
    private String getServiceName(ResourceConfiguration conf) {
        String serviceName = conf.getValue(CompatOracleOciConnectionResourceFactory.KEY_SERVICE).toString();
        // Example: a service value of "svc" gives "jdbc:oracle:thin:@svc".
        StringBuffer sb = new StringBuffer("jdbc:oracle:thin:@");
        sb.append(serviceName);

        return sb.toString();
    }
    
    private String getSchema( DatabaseMetaData dbmd ) throws SQLException{
        return dbmd.getUserName();
    }    
}
