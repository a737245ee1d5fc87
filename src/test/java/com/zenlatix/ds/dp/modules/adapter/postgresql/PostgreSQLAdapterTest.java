package com.zenlatix.ds.dp.modules.adapter.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.postgresql12.PostgreSQL12ConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteProcedureOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteUpdateQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The operations of the PostgreSQL adapter (as its component offers them once licensed) on a
 * PostgreSQL 12 connection resource, against the test server.
 */
class PostgreSQLAdapterTest {

	private static final String REGEX = "postgresql\\d+_adapter:.*_connection";

	@TempDir
	File root;

	private AdapterTestSupport support;
	private DataProcessingComponentManager ops;
	private ResourceComponent connection;

	@BeforeEach
	void setUp() throws Exception {
		TestDatabase.table("pg_emp");
		support = new AdapterTestSupport(root);
		DataProcessingComponentManager resources = support.register("postgresql12_adapter",
				new ResourceFactory[] { new PostgreSQL12ConnectionResourceFactory(support.moduleContext("postgresql12_adapter")) });
		connection = support.resource(resources, "jdbc_thin_connection", "HOST=" + TestDatabase.HOST,
				"PORT=" + TestDatabase.PORT, "DB_SERVICE=" + TestDatabase.DB, "USER=" + TestDatabase.USER,
				"PASSWORD=" + Crypto.encrypt(TestDatabase.PASSWORD));
		ops = support.register("postgresql_adapter", new GetTableDataOperationFactory(REGEX),
				new ExecuteSelectQueryOperationFactory(REGEX), new PutTableDataOperationFactory(REGEX, null),
				new ExecuteUpdateQueryOperationFactory(REGEX, null), new ExecuteProcedureOperationFactory(REGEX));
	}

	@AfterEach
	void tearDown() throws Exception {
		connection.close();
	}

	/** Runs an operation in a transaction of the connection resource, committed unless it fails. */
	private Map run(String operation, Map input, String... settings) throws Exception {
		Map<String, ResourceComponent> bound = new HashMap<>();
		bound.put("pg", connection);
		connection.beginTransaction(null);
		try {
			String[] all = Arrays.copyOf(settings, settings.length + 1);
			all[settings.length] = "CONNECTION=pg";
			Map out = support.run(ops, operation, bound, input, all);
			connection.commit();
			return out;
		} catch (Exception e) {
			connection.rollback();
			throw e;
		}
	}

	@Test
	void getTableDataReadsEveryRow() throws Exception {
		Map out = run("get_table_data", null, "TABLE_NAME=pg_emp", "COLUMNS=id,name");
		assertEquals(2, out.get("count"));
		assertEquals(Arrays.asList(Arrays.asList("1", "alice"), Arrays.asList("2", "bob")),
				AdapterTestSupport.rows(out.get("main_data")));
	}

	@Test
	void executeSelectQueryTakesParameterFromInput() throws Exception {
		Map in = new HashMap();
		in.put("id", "2");
		Map out = run("execute_select_query", in, "WIZARD=SELECT name FROM pg_emp WHERE id = ?{id}");
		assertEquals(Arrays.asList(Arrays.asList("bob")), AdapterTestSupport.rows(out.get("main_data")));
	}

	@Test
	void putTableDataInsertsAndUpdates() throws Exception {
		Object rows = AdapterTestSupport.table(new String[] { "3", "carol", "I" }, new String[] { "4", "dave", "I" });
		Map out = run("put_table_data", AdapterTestSupport.input(rows), "TABLE_NAME=pg_emp", "PROCESS_MODE=1");
		assertEquals(2, out.get("insert_count"));

		rows = AdapterTestSupport.table(new String[] { "1", "ann", "U" }, new String[] { "9", "nobody", "U" });
		out = run("put_table_data", AdapterTestSupport.input(rows), "TABLE_NAME=pg_emp", "PROCESS_MODE=2");
		assertEquals(1, out.get("update_count"));
		assertEquals(Arrays.asList(Arrays.asList("1", "ann", "U"), Arrays.asList("2", "bob", "N"),
				Arrays.asList("3", "carol", "I"), Arrays.asList("4", "dave", "I")),
				TestDatabase.query("SELECT * FROM pg_emp ORDER BY id"));
	}

	@Test
	void executeUpdateQueryCountsChangedRows() throws Exception {
		Map in = new HashMap();
		in.put("s", "X");
		Map out = run("execute_update_query", in, "WIZARD=UPDATE pg_emp SET status = ?{s}");
		assertEquals(2, out.get("count"));
		assertEquals(Arrays.asList(Arrays.asList("X"), Arrays.asList("X")),
				TestDatabase.query("SELECT status FROM pg_emp"));
	}

	@Test
	void executeProcedureQueryGivesRowsOfFunction() throws Exception {
		TestDatabase.sql("CREATE OR REPLACE FUNCTION pg_emp_from(int) RETURNS SETOF pg_emp AS "
				+ "'SELECT * FROM pg_emp WHERE id >= $1 ORDER BY id' LANGUAGE SQL");
		Map in = new HashMap();
		in.put("from", "1");
		Map out = run("execute_procedure_query", in, "WIZARD={call pg_emp_from(?{from})}");
		assertEquals(2, out.get("count"));
	}

	@Test
	void wrongColumnNameFails() {
		Exception e = assertThrows(Exception.class,
				() -> run("get_table_data", null, "TABLE_NAME=pg_emp", "COLUMNS=id,nosuchcolumn"));
		assertTrue(e.getMessage().contains("nosuchcolumn"), e.getMessage());
	}

	@Test
	void failedInsertIsRolledBack() throws Exception {
		// Row 5 is new, row 1 breaks the primary key: the whole write is rolled back.
		Object rows = AdapterTestSupport.table(new String[] { "5", "eve", "I" }, new String[] { "1", "dup", "I" });
		assertThrows(Exception.class, () -> run("put_table_data", AdapterTestSupport.input(rows), "TABLE_NAME=pg_emp",
				"PROCESS_MODE=1"));
		List<List<String>> ids = TestDatabase.query("SELECT id FROM pg_emp ORDER BY id");
		assertEquals(Arrays.asList(Arrays.asList("1"), Arrays.asList("2")), ids);
	}
}
