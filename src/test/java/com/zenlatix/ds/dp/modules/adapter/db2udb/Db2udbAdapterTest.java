package com.zenlatix.ds.dp.modules.adapter.db2udb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.db2_111.Db2_111ConnectionResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.db2udbiseries74.Db2udbiSeries74ConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DB2 adapter on a DB2 11.1 resource; the stand-in DB2 driver of stubs/ hands the database
 * "sample" on to an embedded H2 database in DB2 mode.
 */
class Db2udbAdapterTest {

	@TempDir
	File root;

	@Test
	void connectsAndReadsTable() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:sample;MODE=DB2;DB_CLOSE_DELAY=-1", "db2inst1", "pw");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20))");
			st.execute("INSERT INTO EMP VALUES (1, 'alice'), (2, 'bob')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("db2_111_adapter",
				new ResourceFactory[] { new Db2_111ConnectionResourceFactory(support.moduleContext("db2_111_adapter")) },
				new GetTableDataOperationFactory("db2((?!compat).)*_adapter:.*_connection"));
		String[] settings = { "HOST=127.0.0.1", "DB_SERVICE=sample", "USER=db2inst1", "PASSWORD=" + Crypto.encrypt("pw") };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", settings);
		try {
			assertEquals(Arrays.asList(Arrays.asList("alice"), Arrays.asList("bob")), AdapterTestSupport.rows(support.run(mgr,
					"get_table_data", Collections.singletonMap("d", connection), new HashMap(), "CONNECTION=d", "TABLE_NAME=EMP",
					"COLUMNS=NAME", "CONDITION=1=1 ORDER BY ID").get("main_data")));
		} finally {
			connection.close();
		}
	}

	/**
	 * No IBM i can be had here: the iSeries resource (toolbox driver) reports the unreachable
	 * host in its connect test.
	 */
	@Test
	void iSeriesConnectTestReportsUnreachableHost() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("db2udbiseries74_adapter", new ResourceFactory[] {
				new Db2udbiSeries74ConnectionResourceFactory(support.moduleContext("db2udbiseries74_adapter")) });
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", "HOST=127.0.0.1", "DB_SERVICE=LIB",
				"USER=QUSER", "PASSWORD=" + Crypto.encrypt("pw"));
		assertEquals(1, test.getType(), test.getMessage());
	}
}
