package com.zenlatix.ds.dp.modules.adapter.odbc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ODBC adapter through the stand-in bridge of stubs/: the data source "dsdb" names the test
 * PostgreSQL database.
 */
class OdbcAdapterTest {

	@TempDir
	File root;

	@Test
	void connectsToDataSourceAndReadsTable() throws Exception {
		TestDatabase.table("odbc_emp");
		System.setProperty("odbc.dsn.dsdb", TestDatabase.URL);
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("odbc_adapter",
				new ResourceFactory[] { new OdbcConnectionResourceFactory(support.moduleContext("odbc_adapter")) },
				new GetTableDataOperationFactory("odbc_adapter:.*_connection", false));
		String[] settings = { "DB_SERVICE=dsdb", "USER=" + TestDatabase.USER, "PASSWORD=" + Crypto.encrypt(TestDatabase.PASSWORD) };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", settings);
		try {
			assertEquals(Arrays.asList(Arrays.asList("alice"), Arrays.asList("bob")),
					AdapterTestSupport.rows(support.run(mgr, "get_table_data", Collections.singletonMap("o", connection), new java.util.HashMap(),
							"CONNECTION=o", "TABLE_NAME=odbc_emp", "COLUMNS=name", "CONDITION=1=1 ORDER BY id").get("main_data")));
		} finally {
			connection.close();
		}
	}
}
