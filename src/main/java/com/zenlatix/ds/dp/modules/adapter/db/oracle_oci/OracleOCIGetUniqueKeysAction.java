/*
 * Lists the names of columns covered by unique indexes of one table, read through JDBC
 * getIndexInfo for the OCI connection resource. run checks its arguments and stores the connection
 * URL built by the resource's factory in a field. createUniqueKeyNames then reads that field
 * through getCatalog, so getCatalog depends on run having set it first.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetUniqueKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleOCIGetUniqueKeysAction extends DefaultGetUniqueKeysAction {

    /**
     * Set by each run call and kept on the instance between calls; getCatalog reads it.
     */
    private String databaseURL;

    public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {

        Assert.notNull(con, "con");
        Assert.notNull(resource, "resource");
        Assert.notNull(conf, "conf");
        Assert.notNullNorBlank(tableName, "tableName");

        DatabaseMetaData dbMetaData = con.getMetaData();
        OCIConnectionResourceFactory factory = (OCIConnectionResourceFactory)resource.getFactory();
        databaseURL = factory.getToConnectionURLAction().run(conf, resource.getContext(), factory);
        return createUniqueKeyNames(dbMetaData, tableName);
    }

    private String[] createUniqueKeyNames(DatabaseMetaData dbMetaData, String tableName) throws SQLException {

        String catalog = getCatalog();
        String schemaName = getSchema(dbMetaData);

        List<String> columnNameWithUniqueKeyList = new ArrayList<String>();

        ResultSet tableResultSet = null;

        try {
            // The true argument limits the results to unique indexes, and false asks for exact
            // rather than approximate values.
            tableResultSet = dbMetaData.getIndexInfo(catalog,
            		schemaName,
                    tableName,
                    true,
                    false);

            // Column 9 of the getIndexInfo result is COLUMN_NAME in the JDBC layout.
            final int COLUMN_NAME = 9;
            while (tableResultSet.next()) {
                String columnNameWithUniqueKey = tableResultSet.getString(COLUMN_NAME);
                // Statistic rows carry no column name and are skipped.
                if (columnNameWithUniqueKey == null) {
                    continue;
                }
                
                // Nothing is de-duplicated, so a column in two unique indexes appears twice in the
                // result.
                columnNameWithUniqueKeyList.add(columnNameWithUniqueKey);
               
            }
        }
        finally {
            if (tableResultSet != null) {
                tableResultSet.close();
            }
        }
        return columnNameWithUniqueKeyList.toArray(new String[0]);
    }

    private String getCatalog() {

        // Same derivation as in the table-names action: the text after the last colon, or null for
        // a null or empty URL.
        if (databaseURL == null || databaseURL.equals("")) return null;

        int index = databaseURL.lastIndexOf(":");
        return databaseURL.substring(index + 1);
    }

    private String getSchema(DatabaseMetaData dbmd) throws SQLException {
            return dbmd.getUserName();
    }

}
