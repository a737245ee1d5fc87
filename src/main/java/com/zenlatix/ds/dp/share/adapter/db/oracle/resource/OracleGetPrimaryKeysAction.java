/*
 * Lists a table's primary-key column names through JDBC metadata, searching in a catalog taken
 * from the resource's connection URL and in the schema named by the connection's user name. run
 * checks its arguments, builds the URL through the resource factory and stores it in a field.
 * createPrimaryKeyNames then reads that field through getCatalog, so the field must be set by run
 * before each lookup, and one instance carries that state from call to call.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetPrimaryKeysAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleGetPrimaryKeysAction extends DefaultGetPrimaryKeysAction {

    /**
     * Overwritten on each run and read by getCatalog during the same call.
     */
    private String databaseURL;

    public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf,
            String tableName) throws Exception {
        Assert.notNull(con, "connection"); //$NON-NLS-1$
        Assert.notNull(resource, "resource"); //$NON-NLS-1$
        Assert.notNull(conf, "conf"); //$NON-NLS-1$
        Assert.notNullNorBlank(tableName, "tableName"); //$NON-NLS-1$

        DatabaseMetaData dbMetaData = con.getMetaData();

        JDBCConnectionResourceFactory factory = (JDBCConnectionResourceFactory) resource
                .getFactory();
        databaseURL = factory.getToConnectionURLAction().run(conf, resource.getContext(),
                factory);

        return createPrimaryKeyNames(dbMetaData, tableName);
    }

    private String[] createPrimaryKeyNames(DatabaseMetaData dbMetaData, String tableName)
            throws SQLException {

        String catalog = getCatalog();
        String schemaName = getSchema(dbMetaData);

        ResultSet tableResultSet = null;
        try {
            tableResultSet = dbMetaData.getPrimaryKeys(catalog, schemaName, tableName);

            List<String> primaryKeyList = new ArrayList<String>();
            // Position 4 of the rows returned by DatabaseMetaData.getPrimaryKeys is the
            // COLUMN_NAME field in JDBC.
            final int COLUMN_NAME = 4;
            while (tableResultSet.next()) {
                String primaryKeyName = tableResultSet.getString(COLUMN_NAME);
                // A null name becomes "", so the result has exactly one entry per metadata row, in
                // the order the driver returns them.
                if (primaryKeyName == null) {
                    primaryKeyName = ""; //$NON-NLS-1$
                }
                primaryKeyList.add(primaryKeyName);
            }

            return primaryKeyList.toArray(new String[0]);
        } finally {
            if (tableResultSet != null) {
                tableResultSet.close();
            }
        }
    }

    private String getCatalog() {
        String catalog = null;
        // Takes the text after the last ':'. For example, a URL ending ":1521:ORCL" gives "ORCL",
        // and a URL with no ':' gives the whole URL, because lastIndexOf returns -1. A null or
        // empty URL leaves the catalog null, which JDBC treats as not narrowing the search by
        // catalog.
        if (databaseURL != null && !databaseURL.equals("")) { //$NON-NLS-1$
            int index = databaseURL.lastIndexOf(":"); //$NON-NLS-1$
            catalog = databaseURL.substring(index + 1);
        }
        return catalog;
    }

    /**
     * Using the login user name as the schema limits the search to tables owned by that user.
     */
    private String getSchema(DatabaseMetaData dbmd) throws SQLException {
        return dbmd.getUserName();
    }
}
