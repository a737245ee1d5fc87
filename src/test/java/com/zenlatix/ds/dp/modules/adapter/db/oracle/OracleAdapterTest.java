/*
 * Drives the Oracle adapters' connection resources through their connect tests and a select query,
 * using in-memory H2 databases in Oracle mode as the servers. The thin resource reaches H2
 * directly through an edited URL. The XA and OCI resources reach H2 only when a ByteBuddy class,
 * named after the Oracle class the resource loads, sits in a child-first class loader given to the
 * module. Without that loader, their connect tests must report failure as type 1. Each test seeds
 * its tables over DriverManager before registering the adapter, and closes any resource it opened
 * in a finally block.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.db.oracle19c.Oracle19cThinConnectionResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.db.oracle_oci.OracleOCIGetDriverAction;
import com.zenlatix.ds.dp.modules.adapter.db.oracle_oci.OracleOciConnectionResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.db.xa_oracle18c.XAOracle18cThinConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.oracle.resource.OracleXAThinToConnectionAction;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;

import org.h2.jdbcx.JdbcDataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Oracle adapter on an Oracle 19c thin resource whose edited URL names the stand-in: an
 * embedded H2 database in Oracle mode (its NUMBER and DATE columns read as Oracle's are).
 */
class OracleAdapterTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the seeding connection closes, so
	 * the adapter's later connection still finds EMP.
	 */
	private static final String URL = "jdbc:h2:mem:ora;MODE=Oracle;DB_CLOSE_DELAY=-1";

	@TempDir
	File root;

	@Test
	void connectsAndSelectsThroughStandIn() throws Exception {
		// Seeding uses the same user and password that the resource settings name.
		try (Connection con = DriverManager.getConnection(URL, "scott", "tiger"); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10))");
			st.execute("INSERT INTO EMP VALUES (7369, 'SMITH'), (7499, 'ALLEN')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		// The pattern oracle.*_adapter:.*_connection matches
		// oracle19c_adapter:jdbc_thin_connection, the module and resource this select operation
		// must accept; 100 is its default fetch size.
		DataProcessingComponentManager mgr = support.register("oracle19c_adapter",
				new ResourceFactory[] { new Oracle19cThinConnectionResourceFactory(support.moduleContext("oracle19c_adapter")) },
				new ExecuteSelectQueryOperationFactory("oracle.*_adapter:.*_connection").withDefaultFetchSize(100));
		// EDIT_URL=true together with URL points the resource at the H2 URL; the password is given
		// in the form Crypto.encrypt produces.
		String[] settings = { "EDIT_URL=true", "URL=" + URL, "USER=scott", "PASSWORD=" + Crypto.encrypt("tiger") };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", settings);
		// Type 0 means the test passed; the message is shown if the assertion fails.
		assertEquals(0, test.getType(), test.getMessage());

		// Builds a live resource from the same settings; it holds a connection, hence the close in
		// finally.
		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", settings);
		try {
			Map in = new HashMap();
			in.put("no", "7499");
			// The resource is passed under the name o, which CONNECTION=o selects, and ?{no} binds
			// the input value 7499, so EMPNO >= 7499 keeps ALLEN (7499) and drops SMITH (7369).
			Map out = support.run(mgr, "execute_select_query", Collections.singletonMap("o", connection), in, "CONNECTION=o",
					"WIZARD=SELECT EMPNO, ENAME FROM EMP WHERE EMPNO >= ?{no}");
			// NUMBER(4) is read as a whole number, not a decimal.
			assertEquals(Arrays.asList(Arrays.asList("7499", "ALLEN")), AdapterTestSupport.rows(out.get("main_data")));
		} finally {
			connection.close();
		}
	}

	/**
	 * The XA resource opens its XA connection through the Oracle XA data source, which no
	 * stand-in answers: its connect test, pointed at a closed port here, reports the failure.
	 */
	@Test
	void xaConnectTestReportsUnreachableServer() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("xa_oracle18c_adapter", new ResourceFactory[] {
				new XAOracle18cThinConnectionResourceFactory(support.moduleContext("xa_oracle18c_adapter")) });
		// Port 1 on the loopback address is expected to refuse the connection, so the connect test
		// returns type 1 rather than throwing.
		DialogResponse test = TestDatabase.connectTest(support, mgr, "xa_thin_connection", "HOST=127.0.0.1", "PORT=1", "SID=ORCL",
				"USER=scott", "PASSWORD=" + Crypto.encrypt("tiger"));
		assertEquals(1, test.getType(), test.getMessage());
	}

	/**
	 * The OCI resource needs Oracle's native client, which is not installed here: its connect
	 * test reports the failure.
	 */
	@Test
	void ociConnectTestReportsMissingClient() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("oracle_oci_adapter", new ResourceFactory[] {
				new OracleOciConnectionResourceFactory(support.moduleContext("oracle_oci_adapter")) });
		// With the default class loader the OCI driver cannot connect, and the connect test
		// reports it as type 1.
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_oci_connection", "SERVICE=ORCL", "USER=scott",
				"PASSWORD=" + Crypto.encrypt("tiger"));
		assertEquals(1, test.getType(), test.getMessage());
	}

	/**
	 * Through a module class loader whose Oracle XA data source is the stand-in below, the XA resource on an
	 * edited URL passes its connect test and a select runs on its connection.
	 */
	@Test
	void xaConnectsAndSelectsThroughStandIn() throws Exception {
		// The name ORCL_XA keeps this in-memory database apart from the other tests' databases;
		// the prefix is reused from OciClient.H2.
		String url = OciClient.H2 + "ORCL_XA;MODE=Oracle;DB_CLOSE_DELAY=-1";
		try (Connection con = DriverManager.getConnection(url, "scott", "tiger"); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE BONUS (ENAME VARCHAR2(10) PRIMARY KEY, COMM NUMBER(7))");
			st.execute("INSERT INTO BONUS VALUES ('SMITH', 300), ('ALLEN', 500)");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		// Generates a subclass of XADataSourceStandIn under the Oracle XA data source class name
		// and loads it child-first, so its loader resolves that name to the H2-backed class ahead
		// of the parent. Only the loader is kept, set on support before the module context below
		// is created.
		support.classLoader = new ByteBuddy().subclass(XADataSourceStandIn.class)
				.name(OracleXAThinToConnectionAction.DATA_SOURCE_CLASS_NAME).make()
				.load(getClass().getClassLoader(), ClassLoadingStrategy.Default.CHILD_FIRST).getLoaded().getClassLoader();
		DataProcessingComponentManager mgr = support.register("xa_oracle18c_adapter",
				new ResourceFactory[] { new XAOracle18cThinConnectionResourceFactory(support.moduleContext("xa_oracle18c_adapter")) },
				new ExecuteSelectQueryOperationFactory("xa_oracle.*_adapter:.*_connection"));
		String[] settings = { "EDIT_URL=true", "URL=" + url, "USER=scott", "PASSWORD=" + Crypto.encrypt("tiger") };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "xa_thin_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "xa_thin_connection", settings);
		try {
			Map out = support.run(mgr, "execute_select_query", Collections.singletonMap("x", connection), new HashMap(),
					"CONNECTION=x", "WIZARD=SELECT ENAME FROM BONUS WHERE COMM > 400");
			// Only ALLEN has COMM above 400 (500 against 300).
			assertEquals(Arrays.asList(Arrays.asList("ALLEN")), AdapterTestSupport.rows(out.get("main_data")));
		} finally {
			connection.close();
		}
	}

	/**
	 * Through a module class loader whose Oracle driver is the stand-in OCI client below, the OCI
	 * resource's connect test passes and a select runs on its service.
	 */
	@Test
	void ociConnectsAndSelectsThroughStandIn() throws Exception {
		try (Connection con = DriverManager.getConnection(OciClient.H2 + "ORCL_OCI;MODE=Oracle;DB_CLOSE_DELAY=-1", "scott", "tiger");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))");
			st.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING'), (20, 'RESEARCH')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingModuleContext context = support.moduleContext("oracle_oci_adapter");
		// Here the OciClient subclass takes the OCI driver's class name. Unlike the XA test, its
		// loader is not set on support; the proxied context below returns it.
		ClassLoader loader = new ByteBuddy().subclass(OciClient.class).name(OracleOCIGetDriverAction.DRIVER_CLASS_NAME).make()
				.load(getClass().getClassLoader(), ClassLoadingStrategy.Default.CHILD_FIRST).getLoaded().getClassLoader();
		// The proxy answers getClassLoader with the generated loader and forwards every other
		// method to the real module context, so the OCI resource factory finds its driver in that
		// loader.
		DataProcessingModuleContext standIn = (DataProcessingModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DataProcessingModuleContext.class },
				(p, m, a) -> m.getName().equals("getClassLoader") ? loader : m.invoke(context, a));
		DataProcessingComponentManager mgr = support.register("oracle_oci_adapter",
				new ResourceFactory[] { new OracleOciConnectionResourceFactory(standIn) },
				new ExecuteSelectQueryOperationFactory("oracle.*_adapter:.*_connection"));
		// SERVICE=ORCL_OCI ends up as the H2 database of the same name through OciClient.connect,
		// which is why the seeding above used that name.
		String[] settings = { "SERVICE=ORCL_OCI", "USER=scott", "PASSWORD=" + Crypto.encrypt("tiger") };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_oci_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_oci_connection", settings);
		try {
			Map out = support.run(mgr, "execute_select_query", Collections.singletonMap("o", connection), new HashMap(),
					"CONNECTION=o", "WIZARD=SELECT DNAME FROM DEPT WHERE DEPTNO = 20");
			// DEPTNO 20 selects RESEARCH alone.
			assertEquals(Arrays.asList(Arrays.asList("RESEARCH")), AdapterTestSupport.rows(out.get("main_data")));
		} finally {
			connection.close();
		}
	}

	/** Stands in for Oracle's XA data source: H2's, on the URL set. */
	public static class XADataSourceStandIn implements XADataSource {
		/**
		 * Each instance wraps its own H2 JdbcDataSource, and XA connections go to whatever URL
		 * setURL last gave it, so the URL must be set first.
		 */
		private final JdbcDataSource h2 = new JdbcDataSource();

		public void setURL(String url) {
			h2.setURL(url);
		}

		public XAConnection getXAConnection() throws SQLException {
			return h2.getXAConnection();
		}

		public XAConnection getXAConnection(String user, String password) throws SQLException {
			return h2.getXAConnection(user, password);
		}

		public PrintWriter getLogWriter() {
			return h2.getLogWriter();
		}

		public void setLogWriter(PrintWriter out) {
			h2.setLogWriter(out);
		}

		public void setLoginTimeout(int seconds) {
			h2.setLoginTimeout(seconds);
		}

		public int getLoginTimeout() {
			return h2.getLoginTimeout();
		}

		public Logger getParentLogger() {
			return Logger.getGlobal();
		}
	}

	/** Stands in for Oracle's OCI client: "jdbc:oracle:oci:@service" is the embedded H2 database of that name. */
	public static class OciClient implements Driver {
		static final String H2 = "jdbc:h2:mem:";
		private static final String OCI = "jdbc:oracle:oci:@";

		public Connection connect(String url, Properties info) throws SQLException {
			// Strips the OCI prefix and keeps the rest as the H2 database name:
			// jdbc:oracle:oci:@ORCL_OCI becomes
			// jdbc:h2:mem:ORCL_OCI;MODE=Oracle;DB_CLOSE_DELAY=-1, with the caller's properties
			// passed on. A URL without the prefix gives null, which the Driver contract uses to
			// mean the URL is not handled.
			return acceptsURL(url) ? DriverManager.getConnection(H2 + url.substring(OCI.length()) + ";MODE=Oracle;DB_CLOSE_DELAY=-1", info)
					: null;
		}

		/**
		 * connect relies on this prefix test before cutting OCI.length() characters off the URL.
		 */
		public boolean acceptsURL(String url) {
			return url.startsWith(OCI);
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
