/*
 * Tests the SQL Server 2005 connection resource and the SQL Server select operation against an
 * in-memory H2 database in SQL Server mode. The test seeds a table and registers the factory with
 * forward-only, read-only result sets. It runs the connect test with an edited URL, then opens the
 * resource and selects one row through it, closing the resource in finally.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.sqlserver2005.SQLServer2005ConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.resource.SQLServerExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL Server adapter on a SQL Server 2005 resource whose edited URL names the stand-in: an
 * embedded H2 database in SQL Server mode.
 */
class SQLServerAdapterTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database after the seeding connection closes, so the
	 * resource's own connection later finds emp.
	 */
	private static final String URL = "jdbc:h2:mem:mssql;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

	@TempDir
	File root;

	@Test
	void connectsAndSelectsThroughStandIn() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE emp (id INT PRIMARY KEY, name VARCHAR(20))");
			st.execute("INSERT INTO emp VALUES (1, 'alice'), (2, 'bob')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		// The factory takes a result set type and concurrency. Forward-only and read-only are
		// enough for the single pass this select makes.
		DataProcessingComponentManager mgr = support.register("sqlserver2005_adapter",
				new ResourceFactory[] { new SQLServer2005ConnectionResourceFactory(support.moduleContext("sqlserver2005_adapter"),
						ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY) },
				new SQLServerExecuteSelectQueryOperationFactory("sqlserver2005_adapter:.*_connection"));
		// EDIT_URL=true with URL set sends the connection to H2. DB_NAME matches the name inside
		// that URL.
		String[] settings = { "HOST=127.0.0.1", "DB_NAME=mssql", "EDIT_URL=true", "URL=" + URL, "USER=sa" };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", settings);
		// Type 0 means the connect test succeeded; the message is shown if it did not.
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", settings);
		try {
			// The brackets are SQL Server quoting. H2 stores the unquoted emp as EMP, so the
			// bracketed upper-case name finds the table.
			Map out = support.run(mgr, "execute_select_query", Collections.singletonMap("s", connection), new HashMap(),
					"CONNECTION=s", "WIZARD=SELECT name FROM [EMP] WHERE id = 2");
			assertEquals(Arrays.asList(Arrays.asList("bob")), AdapterTestSupport.rows(out.get("main_data")));
		} finally {
			// Closed in finally so the connection is released even when the select or the
			// assertion throws.
			connection.close();
		}
	}
}
