/*
 * Tests DB2 connection resources through their connect tests and the get_table_data operation,
 * against in-memory H2 databases in DB2 mode. The DB2 11.1 resource is pointed at a database named
 * sample, which H2 holds. The iSeries resource reaches H2 only when IbmIHost, generated under the
 * toolbox driver's class name, is loaded child-first into the loader set on support.classLoader;
 * without it, the connect test reports failure. Each test seeds its table over DriverManager first
 * and closes any resource it opened in a finally block.
 */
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
import com.zenlatix.ds.dp.share.adapter.db.db2udb.resource.Db2udbiSeriesGetDriverAction;
import com.zenlatix.ds.dp.share.adapter.db.operation.GetTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;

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
		// The H2 database is named sample to match DB_SERVICE below; DB_CLOSE_DELAY=-1 keeps it
		// alive after this seeding connection closes.
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:sample;MODE=DB2;DB_CLOSE_DELAY=-1", "db2inst1", "pw");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20))");
			st.execute("INSERT INTO EMP VALUES (1, 'alice'), (2, 'bob')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		// The pattern db2((?!compat).)*_adapter:.*_connection accepts names starting with db2
		// whose text before _adapter contains no compat, such as
		// db2_111_adapter:jdbc_thin_connection.
		DataProcessingComponentManager mgr = support.register("db2_111_adapter",
				new ResourceFactory[] { new Db2_111ConnectionResourceFactory(support.moduleContext("db2_111_adapter")) },
				new GetTableDataOperationFactory("db2((?!compat).)*_adapter:.*_connection"));
		// The same settings array feeds both the connect test and the live resource, so the two
		// reach the same database.
		String[] settings = { "HOST=127.0.0.1", "DB_SERVICE=sample", "USER=db2inst1", "PASSWORD=" + Crypto.encrypt("pw") };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", settings);
		try {
			// CONDITION carries 1=1 ORDER BY ID, so the rows come back in id order: alice, then
			// bob.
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
		// With no IBM i host on the loopback address, the connect test returns type 1 instead of
		// throwing.
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", "HOST=127.0.0.1", "DB_SERVICE=LIB",
				"USER=QUSER", "PASSWORD=" + Crypto.encrypt("pw"));
		assertEquals(1, test.getType(), test.getMessage());
	}

	/**
	 * Through a module class loader whose toolbox driver is the stand-in below, the iSeries
	 * resource's connect test passes and get_table_data reads its library.
	 */
	@Test
	void iSeriesConnectsAndReadsTableThroughStandIn() throws Exception {
		// IbmIHost.H2 plus QGPL names the H2 database that IbmIHost.connect derives from a URL
		// whose library is QGPL.
		try (Connection con = DriverManager.getConnection(IbmIHost.H2 + "QGPL;MODE=DB2;DB_CLOSE_DELAY=-1", "QUSER", "pw");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))");
			st.execute("INSERT INTO ITEM VALUES (1, 'bolt'), (2, 'nut')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		// The IbmIHost subclass takes the toolbox driver's class name and is loaded child-first,
		// so that name resolves to it ahead of the parent loader. The loader is set before the
		// module context below is created.
		support.classLoader = new ByteBuddy().subclass(IbmIHost.class).name(Db2udbiSeriesGetDriverAction.DRIVER_CLASS_NAME).make()
				.load(getClass().getClassLoader(), ClassLoadingStrategy.Default.CHILD_FIRST).getLoaded().getClassLoader();
		DataProcessingComponentManager mgr = support.register("db2udbiseries74_adapter",
				new ResourceFactory[] { new Db2udbiSeries74ConnectionResourceFactory(support.moduleContext("db2udbiseries74_adapter")) },
				new GetTableDataOperationFactory("db2((?!compat).)*_adapter:.*_connection"));
		String[] settings = { "HOST=127.0.0.1", "DB_SERVICE=QGPL", "USER=QUSER", "PASSWORD=" + Crypto.encrypt("pw") };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", settings);
		try {
			// CONDITION=ID = 2 keeps only nut.
			assertEquals(Arrays.asList(Arrays.asList("nut")), AdapterTestSupport.rows(support.run(mgr, "get_table_data",
					Collections.singletonMap("d", connection), new HashMap(), "CONNECTION=d", "TABLE_NAME=ITEM", "COLUMNS=NAME",
					"CONDITION=ID = 2").get("main_data")));
		} finally {
			connection.close();
		}
	}

	/** Stands in for an IBM i host: "jdbc:as400://host/library;..." is the embedded H2 database of that name. */
	public static class IbmIHost implements Driver {
		/**
		 * Visible to the test so seeding can build the same in-memory URL that connect maps to.
		 */
		static final String H2 = "jdbc:h2:mem:";
		private static final String AS400 = "jdbc:as400://";

		public Connection connect(String url, Properties info) throws SQLException {
			if (!acceptsURL(url)) {
				// null tells DriverManager this driver does not handle the URL, as the Driver
				// contract asks.
				return null;
			}
			String library = url.substring(AS400.length()).split(";")[0].replaceFirst("^[^/]*/?", "");
			// DB2 mode and DB_CLOSE_DELAY=-1 match the seeding URL, so both reach the same
			// database; the caller's properties carry the user and password.
			return DriverManager.getConnection(H2 + library + ";MODE=DB2;DB_CLOSE_DELAY=-1", info);
		}

		public boolean acceptsURL(String url) {
			return url.startsWith(AS400);
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
			return new DriverPropertyInfo[0];
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public boolean jdbcCompliant() {
			return false;
		}

		public Logger getParentLogger() {
			return Logger.getGlobal();
		}
	}
}
