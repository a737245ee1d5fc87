/*
 * Lists table and view names for an Oracle XA link through JDBC metadata, restricted to the schema
 * named after the connected user and a catalog string built from the SERVICE setting. Names
 * containing BIN$ are skipped, and the result set is closed in a finally block whether reading
 * succeeds or fails.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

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
 * 
 * Oracle XA Table Link에서 TableName을 가져오는 부분을 별도로 만들었음<br>
 * 
 */
public class OracleXAGetTableNamesAction extends DefaultGetTableNamesAction {

    public OracleXAGetTableNamesAction(int tableLimit) {
        super(tableLimit);
    }

    public DBTableName[] run(Connection con, DBResourceImpl res, ResourceConfiguration conf) throws Exception {
        Assert.notNull(res, "resource");

        DatabaseMetaData dbMetaData = con.getMetaData();
        return createTableNames(dbMetaData, conf);
    }

    /**
     * Reads table and view names of the connected user's schema, up to the limit.
     */
    private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, ResourceConfiguration conf) throws SQLException {
        // The limit from the base class sets the size: 0 returns an empty array without querying,
        // a negative value lists every row, a positive one caps the count.
        int tableLimit = getLimit();
        if (tableLimit == 0) {
            return new DBTableName[0];
        }

        String catalog = getServiceName(conf);
        String schemaName = getSchema(dbMetaData);
        String[] types = new String[] { "TABLE", "VIEW" };
        ResultSet tableResultSet = null;
        List<DBTableName> tablenameList = new ArrayList<DBTableName>();
        try {
            tableResultSet = dbMetaData.getTables(catalog, schemaName, "%", types);

            int numOfTableAdded = 0;
            final String KEY_TABLE_NAME = "TABLE_NAME";
            // Example with limit 2 and rows A, BIN$X, B, C: A is added, BIN$X is skipped without
            // counting, B is added, the count reaches 2 and C is not added.
            while (tableResultSet.next() && (numOfTableAdded < tableLimit || tableLimit <= 0)) {

                // skip recycle bin entries
                String tableName = tableResultSet.getString(KEY_TABLE_NAME);
                if (tableName.indexOf("BIN$") < 0) {
                    tablenameList.add(new DBTableName(null, tableName));
                    numOfTableAdded++;
                }
            }
        }
        finally {

            if (tableResultSet != null) {
                tableResultSet.close();
            }
        }
        return tablenameList.toArray(new DBTableName[0]);
    }

    /**
     * Catalog passed to getTables(), built from the SERVICE value.
     */
    private String getServiceName(ResourceConfiguration conf) {
        // Example: SERVICE value db1 gives the catalog string jdbc:oracle:thin:@db1.
        String serviceName = conf.getValue("SERVICE").toString();
        StringBuffer sb = new StringBuffer("jdbc:oracle:thin:@");
        sb.append(serviceName);
        return sb.toString();
    }

    /**
     * Schema passed to getTables(): the connected user name.
     */
    private String getSchema(DatabaseMetaData dbmd) throws SQLException {
        // Oracle schemas are named after users, so the login user name selects that user's own
        // objects.
        return dbmd.getUserName();
    }

}
