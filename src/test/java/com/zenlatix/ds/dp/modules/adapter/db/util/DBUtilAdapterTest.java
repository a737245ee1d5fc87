package com.zenlatix.ds.dp.modules.adapter.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.postgresql12.PostgreSQL12ConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database utility operations the database trigger and the Studio call, on a PostgreSQL
 * connection: a watched table whose int status column is 0 (done), 1 (inserted) or 2 (updated).
 */
class DBUtilAdapterTest {

	private static final String REGEX = "_adapter:.*";

	@TempDir
	File root;

	private AdapterTestSupport support;
	private DataProcessingComponentManager ops;
	private ResourceComponent connection;

	@BeforeEach
	void setUp() throws Exception {
		TestDatabase.sql("DROP TABLE IF EXISTS util_watch", "CREATE TABLE util_watch (id int PRIMARY KEY, name varchar(20), st int)",
				"INSERT INTO util_watch VALUES (1, 'a', 1), (2, 'b', 0), (3, 'c', 2)");
		support = new AdapterTestSupport(root);
		DataProcessingComponentManager resources = support.register("postgresql12_adapter",
				new ResourceFactory[] { new PostgreSQL12ConnectionResourceFactory(support.moduleContext("postgresql12_adapter")) });
		connection = support.resource(resources, "jdbc_thin_connection", "HOST=" + TestDatabase.HOST,
				"PORT=" + TestDatabase.PORT, "DB_SERVICE=" + TestDatabase.DB, "USER=" + TestDatabase.USER,
				"PASSWORD=" + Crypto.encrypt(TestDatabase.PASSWORD));
		ops = support.register("db_util_adapter", new CheckStatusColumnOperationFactory(REGEX),
				new GetStatusColumnOperationFactory(REGEX, false), new UpdateSpecificTableDataOperationFactory(REGEX),
				new GetTableNamesOperationFactory(REGEX), new GetColumnNamesOperationFactory(REGEX),
				new ExecuteSelectQueryOperationFactory(REGEX));
	}

	@AfterEach
	void tearDown() throws Exception {
		connection.close();
	}

	private Map run(String operation, String... settings) throws Exception {
		connection.beginTransaction(null);
		String[] all = Arrays.copyOf(settings, settings.length + 1);
		all[settings.length] = "CONNECTION=pg";
		Map out = support.run(ops, operation, Collections.singletonMap("pg", connection), new HashMap(), all);
		connection.commit();
		return out;
	}

	@Test
	void checkStatusColumnFindsWatchedValues() throws Exception {
		Map hit = run("check_status_column", "TABLE_NAME=util_watch", "KEY_COLUMN=st", "VALUE_COLUMN=1,2,");
		assertEquals(true, hit.get("STATUS_COLUMN_CHANGED"));
		Map none = run("check_status_column", "TABLE_NAME=util_watch", "KEY_COLUMN=st", "VALUE_COLUMN=7,");
		assertEquals(false, none.get("STATUS_COLUMN_CHANGED"));
	}

	@Test
	void triggerRoundMarksReadsAndResetsRows() throws Exception {
		String[] events = { "MONITORING_STATUS_INSERT=true", "MONITORING_STATUS_UPDATE=true", "MONITORING_STATUS_DELETE=false" };
		Map got = run("get_status_column", concat(events, "TABLE_NAME=util_watch", "KEY_COLUMN=st", "STATUS_VALUE_INSERT=1",
				"STATUS_VALUE_UPDATE=2", "STATUS_VALUE_DELETE=3", "EXECUTING_STATUS_VALUE_INSERT=101",
				"EXECUTING_STATUS_VALUE_UPDATE=102", "EXECUTING_STATUS_VALUE_DELETE=103"));
		List<List<String>> rows = AdapterTestSupport.rows(got.get("main_data"));
		assertEquals(2, rows.size());
		assertEquals(Arrays.asList(Arrays.asList("1", "101"), Arrays.asList("2", "0"), Arrays.asList("3", "102")),
				TestDatabase.query("SELECT id, st FROM util_watch ORDER BY id"));

		Map reset = run("update_spec_table_data", concat(events, "TABLE_NAME=util_watch", "KEY_COLUMN=st",
				"EXECUTING_STATUS_VALUE_INSERT=101", "EXECUTING_STATUS_VALUE_UPDATE=102", "EXECUTING_STATUS_VALUE_DELETE=103",
				"RESET_STATUS_VALUE_INSERT=0", "RESET_STATUS_VALUE_UPDATE=0", "RESET_STATUS_VALUE_DELETE=9"));
		assertEquals(2, reset.get("count"));
		assertEquals(Arrays.asList(Arrays.asList("0"), Arrays.asList("0"), Arrays.asList("0")),
				TestDatabase.query("SELECT st FROM util_watch ORDER BY id"));
	}

	@Test
	void tableAndColumnNamesAreListed() throws Exception {
		List<List<String>> tables = AdapterTestSupport.rows(run("get_table_names").get("main_data"));
		assertTrue(tables.contains(Arrays.asList("util_watch")), tables.toString());
		assertEquals(Arrays.asList(Arrays.asList("id"), Arrays.asList("name"), Arrays.asList("st")),
				AdapterTestSupport.rows(run("get_column_names", "TABLE_NAME=util_watch").get("main_data")));
	}

	@Test
	void selectQueryWithAColumnLimitAboveItsColumnsReadsThemAll() throws Exception {
		connection.beginTransaction(null);
		Map out = support.run(ops, "execute_select_query", Collections.singletonMap("pg", connection),
				AdapterTestSupport.input(AdapterTestSupport.table()), "CONNECTION=pg",
				"KEY_QUERY=SELECT id, name FROM util_watch WHERE id = 1", "KEY_LIMIT_READ_COLUMN_LENGTH=5");
		connection.commit();
		assertEquals(Arrays.asList(Arrays.asList("1", "a")), AdapterTestSupport.rows(out.get("main_data")));
	}

	private static String[] concat(String[] a, String... b) {
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
