/*
 * Lists the tables and views visible to the connected user through JDBC metadata, for the OCI
 * connection resource. run asks the resource's factory to build the connection URL.
 * createTableNames then takes the catalog from that URL and the schema from the metadata user
 * name, and walks getTables until the configured limit is reached.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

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

public class OracleOCIGetTableNamesAction extends DefaultGetTableNamesAction {

	public OracleOCIGetTableNamesAction(int tableLimit) {
		super(tableLimit);
	}

	public DBTableName[] run(Connection con, DBResourceImpl resource,
			ResourceConfiguration conf) throws Exception {

		Assert.notNull(resource, "resource");

		DatabaseMetaData dbMetaData = con.getMetaData();
		// The cast requires the resource to come from an OCIConnectionResourceFactory; a resource
		// from any other factory fails here with ClassCastException.
		OCIConnectionResourceFactory factory = (OCIConnectionResourceFactory) resource
				.getFactory();
		String databaseURL = factory.getToConnectionURLAction().run(conf,
				resource.getContext(), factory);

		return createTableNames(dbMetaData, databaseURL);
	}

	private DBTableName[] createTableNames(DatabaseMetaData dbMetaData,
			String databaseURL) throws SQLException {

		int tableLimit = getLimit();
		if (tableLimit == 0) {
			// a limit of zero lists no tables.
			return new DBTableName[0];
		}

		final String catalog = getCatalog(databaseURL);
		final String schemaName = getSchema(dbMetaData);
		final String[] types = new String[] { "TABLE", "VIEW" };

		ResultSet tableResultSet = null;

		List<DBTableName> tablenameList = new ArrayList<DBTableName>();
		try {
			tableResultSet = dbMetaData.getTables(catalog, schemaName, "%",
					types);

			int numOfTableAdded = 0;
			final String KEY_TABLE_NAME = "TABLE_NAME";
			// A negative limit never stops the loop, so every row is read; a positive limit stops
			// the loop once that many names have been added. With limit 2 and rows A, BIN$X, B, C
			// the result is A, B.
			while (tableResultSet.next()
					&& (numOfTableAdded < tableLimit || tableLimit <= 0)) {
				String tableName = tableResultSet.getString(KEY_TABLE_NAME);
				// skip tables in the recycle bin
				if (tableName.indexOf("BIN$") >= 0) {
					continue;				
				}
				
				tablenameList.add(new DBTableName(null, tableName));
				// Only names that pass the recycle-bin filter count toward the limit.
				numOfTableAdded++;

			}
		} finally {
			if (tableResultSet != null) {
				tableResultSet.close();
			}
		}

		return tablenameList.toArray(new DBTableName[0]);

	}

	private String getCatalog(String databaseURL) {

		if (databaseURL == null || databaseURL.equals("")) return null;
		// The catalog is whatever follows the last colon, so jdbc:oracle:oci:@ORCL gives @ORCL. A
		// null or empty URL yields null, which getTables treats as not narrowing the search by
		// catalog.
		int index = databaseURL.lastIndexOf(":");

		return databaseURL.substring(index + 1);
	}

	private String getSchema(DatabaseMetaData dbmd) throws SQLException {
		return dbmd.getUserName();
	}

}
