/*
 * Finds the primary key column names of a table through JDBC metadata. run rebuilds the connect
 * URL with the factory's URL action and keeps it in a field. createPrimaryKeyNames then queries
 * getPrimaryKeys, deriving the catalog from that URL and using the connected user as the schema.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetPrimaryKeysAction;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleOCIGetPrimaryKeysAction extends DefaultGetPrimaryKeysAction {

  /**
   * Written by each run call and read by getCatalog, so it holds the URL of the most recent call
   * on this instance.
   */
  private String databaseURL;

  @Override
  public String[] run(Connection con, DBResourceImpl resource,
      ResourceConfiguration conf, String tableName) throws Exception {
    Assert.notNull(con, "connection");
    Assert.notNull(resource, "resource");
    Assert.notNull(conf, "conf");
    Assert.notNullNorBlank(tableName, "tableName");

    DatabaseMetaData dbMetaData = con.getMetaData();
    // Casting requires the resource to come from an OCIConnectionResourceFactory; any other
    // factory fails here with ClassCastException.
    OCIConnectionResourceFactory factory = (OCIConnectionResourceFactory) resource
        .getFactory();
    databaseURL = factory.getToConnectionURLAction().run(conf,
        resource.getContext(), factory);

    return createPrimaryKeyNames(dbMetaData, tableName);
  }

  private String[] createPrimaryKeyNames(DatabaseMetaData dbMetaData,
      String tableName) throws SQLException {
    // Both are computed before the query because they narrow getPrimaryKeys to one catalog and
    // schema.
    String catalog = getCatalog();
    String schemaName = getSchema(dbMetaData);

    ResultSet tableResultSet = null;

    List<String> primaryKeyList = null;

    try {
      tableResultSet = dbMetaData
          .getPrimaryKeys(catalog, schemaName, tableName);
      primaryKeyList = new ArrayList<String>();
      // Column 4 of the JDBC getPrimaryKeys result is COLUMN_NAME.
      final int COLUMN_NAME = 4;
      while (tableResultSet.next()) {
        String primaryKeyName = tableResultSet.getString(COLUMN_NAME);
        // A null name is kept as an empty string, so the array has one entry per key row and no
        // nulls.
        if (primaryKeyName == null) {
          primaryKeyName = "";
        }
        primaryKeyList.add(primaryKeyName);
      }
      return primaryKeyList.toArray(new String[0]);
    } finally {
      // The result set is closed in finally, even when reading a row throws.
      if (tableResultSet != null) {
        tableResultSet.close();
      }
    }

  }

  /**
   * Takes everything after the last colon of the URL; for "x:y:z" that is "z". With no colon,
   * lastIndexOf returns -1 and the whole URL is returned. A null or empty URL yields null, which
   * leaves the catalog unrestricted.
   */
  private String getCatalog() {
    if (databaseURL != null && !databaseURL.equals("")) { //$NON-NLS-1$
      int index = databaseURL.lastIndexOf(":"); //$NON-NLS-1$
      return databaseURL.substring(index + 1);
    } else {
      return null;
    }
  }

  private String getSchema(DatabaseMetaData dbmd) throws SQLException {
    // The schema is the user name the connection was opened with.
    return dbmd.getUserName();
  }
}
