/*
 * Tests the SQL Server 2008 ODBC connection resource together with put_table_data. A system
 * property maps the data source name dsdb to the test database URL, and the connect test must
 * succeed. One row is then written inside a transaction and read back afterwards with a direct
 * query. The property has to be set before the resource connects.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc.SQLServer2008OdbcConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL Server 2008 ODBC resource through the stand-in bridge (data source "dsdb" = the test
 * PostgreSQL database); its own parameter setters write the rows.
 */
class SQLServerOdbcAdapterTest {

	@TempDir
	File root;

	@Test
	void connectsAndWritesThroughDataSource() throws Exception {
		TestDatabase.table("odbc2008_emp");
		// DB_SERVICE=dsdb in the settings resolves through this property, so it is set before
		// connectTest and before the resource is built.
		System.setProperty("odbc.dsn.dsdb", TestDatabase.URL);
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("sqlserver2008_odbc_adapter",
				new ResourceFactory[] { new SQLServer2008OdbcConnectionResourceFactory(support.moduleContext("sqlserver2008_odbc_adapter")) },
				new PutTableDataOperationFactory("sqlserver2008_odbc_adapter:.*_connection", null));
		// The password is given through Crypto.encrypt, which is the form the adapter tests use
		// for PASSWORD settings.
		String[] settings = { "DB_SERVICE=dsdb", "USER=" + TestDatabase.USER, "PASSWORD=" + Crypto.encrypt(TestDatabase.PASSWORD) };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_connection", settings);
		try {
			// The write runs inside an explicit transaction. The commit is what makes the row
			// visible to the separate query at the end.
			connection.beginTransaction(null);
			// One input row goes into the table that TestDatabase.table created.
			// TABLE_NAME_ESCAPE=false leaves the name unquoted.
			support.run(mgr, "put_table_data", Collections.singletonMap("o", connection),
					AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "7", "gina", "I" })), "CONNECTION=o",
					"TABLE_NAME=odbc2008_emp", "TABLE_NAME_ESCAPE=false", "PROCESS_MODE=1");
			connection.commit();
		} finally {
			connection.close();
		}
		// The query runs after close on its own connection, so it proves that the commit reached
		// the database.
		assertEquals(Arrays.asList(Arrays.asList("gina")), TestDatabase.query("SELECT name FROM odbc2008_emp WHERE id = 7"));
	}
}
