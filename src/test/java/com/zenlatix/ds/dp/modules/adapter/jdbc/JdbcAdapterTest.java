package com.zenlatix.ds.dp.modules.adapter.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JDBC adapter (user-given driver and URL: here the PostgreSQL driver and the test server),
 * its operations as the component offers them once licensed.
 */
class JdbcAdapterTest {

	private static final String REGEX = "jdbc.*_adapter:.*_connection";

	@TempDir
	File root;

	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;
	private String[] settings;

	@BeforeEach
	void setUp() throws Exception {
		TestDatabase.table("jdbc_emp");
		TestDatabase.sql("CREATE OR REPLACE FUNCTION jdbc_emp_names() RETURNS SETOF varchar AS "
				+ "'SELECT name FROM jdbc_emp ORDER BY id' LANGUAGE SQL");
		support = new AdapterTestSupport(root);
		settings = new String[] { "DRIVER=org.postgresql.Driver", "JDBC_URL=" + TestDatabase.URL, "USER=" + TestDatabase.USER,
				"PASSWORD=" + Crypto.encrypt(TestDatabase.PASSWORD) };
		mgr = support.register("jdbc_adapter",
				new ResourceFactory[] { new JdbcAdapterConnectionResourceFactory(support.moduleContext("jdbc_adapter")) },
				new GetTableDataOperationFactory(REGEX, false), new ExecuteSelectQueryOperationFactory(REGEX),
				new PutTableDataOperationFactory(REGEX, null, false).withDefaultInsertMode(1),
				new ExecuteUpdateQueryOperationFactory(REGEX, null), new ExecuteProcedureOperationFactory(REGEX));
	}

	/** Runs an operation on a new transactional JDBC connection, committed. */
	private Map run(String operation, Map input, String... opSettings) throws Exception {
		ResourceComponent connection = support.resource(mgr, "jdbc_connection", settings);
		try {
			connection.beginTransaction(null);
			String[] all = Arrays.copyOf(opSettings, opSettings.length + 1);
			all[opSettings.length] = "CONNECTION=db";
			Map out = support.run(mgr, operation, Collections.singletonMap("db", connection), input, all);
			connection.commit();
			return out;
		} finally {
			connection.close();
		}
	}

	@Test
	void connectTestNamesTheDatabase() throws Exception {
		DialogResponse ok = TestDatabase.connectTest(support, mgr, "jdbc_connection", settings);
		assertEquals(0, ok.getType(), ok.getMessage());
		assertTrue(ok.getMessage().contains("PostgreSQL"), ok.getMessage());
	}

	@Test
	void readsTableAndSelectsWithParameter() throws Exception {
		assertEquals(Arrays.asList(Arrays.asList("1", "alice", "I"), Arrays.asList("2", "bob", "N")), AdapterTestSupport
				.rows(run("get_table_data", null, "TABLE_NAME=jdbc_emp", "CONDITION=id > 0 ORDER BY id").get("main_data")));
		Map in = new HashMap();
		in.put("n", "bob");
		assertEquals(Arrays.asList(Arrays.asList("2")), AdapterTestSupport.rows(
				run("execute_select_query", in, "WIZARD=SELECT id FROM jdbc_emp WHERE name = ?{n}").get("main_data")));
	}

	@Test
	void writesByInsertUpdateQueryAndProcedure() throws Exception {
		Map out = run("put_table_data", AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "3", "carol", "I" },
				new String[] { "4", "dave", "I" })), "TABLE_NAME=jdbc_emp");
		assertEquals(2, out.get("insert_count"));
		out = run("put_table_data", AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "3", "carla", "U" },
				new String[] { "5", "erin", "I" })), "TABLE_NAME=jdbc_emp", "PROCESS_MODE=3");
		assertEquals(Arrays.asList(1, 1), Arrays.asList(out.get("update_count"), out.get("insert_count")));
		Map in = new HashMap();
		in.put("id", "4");
		assertEquals(1, run("execute_update_query", in, "WIZARD=DELETE FROM jdbc_emp WHERE id = ?{id}").get("count"));
		assertEquals(Arrays.asList(Arrays.asList("alice"), Arrays.asList("bob"), Arrays.asList("carla"), Arrays.asList("erin")),
				AdapterTestSupport.rows(run("execute_procedure_query", null, "WIZARD={call jdbc_emp_names()}").get("main_data")));
	}

	@Test
	void tableSearchWithNoConfiguredPatternFindsTablesByText() throws Exception {
		JdbcGetTableNamesAction action = new JdbcGetTableNamesAction(null, null, false, null, new String[0], "TABLE_NAME");
		try (Connection con = DriverManager.getConnection(TestDatabase.URL, TestDatabase.USER, TestDatabase.PASSWORD)) {
			List<String> names = new ArrayList<String>();
			for (DBTableName name : action.run(con, null, null, "jdbc_em", -1)) {
				names.add(name.toString());
			}
			assertTrue(names.contains("jdbc_emp"), names.toString());
			assertTrue(names.stream().allMatch(n -> n.startsWith("jdbc")), names.toString());
		}
	}
}
