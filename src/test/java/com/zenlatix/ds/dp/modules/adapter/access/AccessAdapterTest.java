/*
 * Creates an Access 2010 file through UCanAccess and fills an emp table with two rows. It then
 * registers the access2010 adapter with a select operation and a put-table operation, and checks
 * the adapter's connection test. Inside one transaction it inserts (3, carol), selects names with
 * id ≥ 2 and commits, expecting bob and carol in id order.
 */
package com.zenlatix.ds.dp.modules.adapter.access;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.access2010.Access2010ConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Access adapter on an Access 2010 database file made here (UCanAccess reads and writes the
 * file itself; no server is needed).
 */
class AccessAdapterTest {

	/**
	 * Given to both operation factories; for example, "access2010_adapter:jdbc_connection", the
	 * module and resource used below, matches it.
	 */
	private static final String REGEX = "access[0-9]*_adapter:.*_connection";

	@TempDir
	File root;

	@Test
	void connectsSelectsAndWritesAccessFile() throws Exception {
		// Lives in the JUnit temporary folder, which is removed after the test.
		File db = new File(root, "emp.accdb");
		// With `newdatabaseversion=V2010`, UCanAccess creates the missing file in the Access 2010
		// format.
		try (Connection con = DriverManager.getConnection("jdbc:ucanaccess://" + db + ";newdatabaseversion=V2010");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE emp (id INTEGER PRIMARY KEY, name VARCHAR(20))");
			st.execute("INSERT INTO emp VALUES (1, 'alice')");
			st.execute("INSERT INTO emp VALUES (2, 'bob')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("access2010_adapter",
				new ResourceFactory[] { new Access2010ConnectionResourceFactory(support.moduleContext("access2010_adapter")) },
				new ExecuteSelectQueryOperationFactory(REGEX), new PutTableDataOperationFactory(REGEX, null));
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_connection", "FILE=" + db);
		// Expects response type 0, and shows the response message if the type differs.
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_connection", "FILE=" + db);
		try {
			// Both operations run in the same transaction, so the select sees the uncommitted row
			// 3.
			connection.beginTransaction(null);
			// The input table holds a single row, so exactly one insert is counted.
			Map out = support.run(mgr, "put_table_data", Collections.singletonMap("a", connection),
					AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "3", "carol" })), "CONNECTION=a",
					"TABLE_NAME=emp", "PROCESS_MODE=1");
			assertEquals(1, out.get("insert_count"));
			Map in = new HashMap();
			in.put("min", "2");
			// `?{min}` binds the input value "2", so ids 2 and 3 match; the brackets around emp
			// follow Access SQL quoting.
			out = support.run(mgr, "execute_select_query", Collections.singletonMap("a", connection), in, "CONNECTION=a",
					"WIZARD=SELECT name FROM [emp] WHERE id >= ?{min} ORDER BY id");
			connection.commit();
			assertEquals(Arrays.asList(Arrays.asList("bob"), Arrays.asList("carol")), AdapterTestSupport.rows(out.get("main_data")));
		} finally {
			connection.close();
		}
	}
}
