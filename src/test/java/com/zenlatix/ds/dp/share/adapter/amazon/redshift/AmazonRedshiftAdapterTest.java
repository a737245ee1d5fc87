/*
 * Runs the CONNECT_TEST action of the amazon_redshift_adapter jdbc_connection resource through
 * TestDatabase.connectTest. On the module's own class loader, a non-numeric SOCKET_TIMEOUT gives a
 * type 1 dialog that mentions a whole number, and valid settings aimed at port 1 also give type 1.
 * The second test replaces support.classLoader with a loader that defines RedshiftStandIn under
 * the driver class name com.amazon.redshift.jdbc42.Driver. With that loader, the same action
 * reaches TestDatabase's PostgreSQL server and gives type 0.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * No Redshift cluster can be had here, and Amazon's driver refuses PostgreSQL: the resource's
 * connect test checks the settings, then reports the unreachable endpoint.
 */
class AmazonRedshiftAdapterTest {

	@TempDir
	File root;

	@Test
	void connectTestChecksSettingsThenReportsUnreachableEndpoint() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("amazon_redshift_adapter",
				new ResourceFactory[] { new AmazonRedshiftJdbcConnectionResourceFactory(support.moduleContext("amazon_redshift_adapter")) },
				new ExecuteCopyCommandOperationFactory());
		// SOCKET_TIMEOUT=x is not a whole number, so the settings check fails before any
		// connection is tried.
		DialogResponse invalid = TestDatabase.connectTest(support, mgr, "jdbc_connection", "URL=jdbc:redshift://127.0.0.1:1/dev",
				"USER_NAME=awsuser", "PASSWORD=" + Crypto.encrypt("pw"), "SOCKET_TIMEOUT=x");
		// Both failing cases expect type 1, and the passing case expects type 0.
		assertEquals(1, invalid.getType());
		assertTrue(invalid.getMessage().contains("whole number"), invalid.getMessage());

		// Port 1 on the loopback host takes no connection, and CONNECT_TIMEOUT=5 bounds the wait.
		DialogResponse unreachable = TestDatabase.connectTest(support, mgr, "jdbc_connection", "URL=jdbc:redshift://127.0.0.1:1/dev",
				"USER_NAME=awsuser", "PASSWORD=" + Crypto.encrypt("pw"), "CONNECT_TIMEOUT=5");
		// The message is the assertion text, so a failure shows what the dialog said.
		assertEquals(1, unreachable.getType(), unreachable.getMessage());
	}

	/** Through a module class loader whose Redshift driver is the stand-in below, the connect test passes. */
	@Test
	void connectTestSucceedsThroughStandIn() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		// Byte Buddy subclasses RedshiftStandIn under the driver's class name and loads it
		// CHILD_FIRST in a new loader whose parent is this test's loader. That loader, not the
		// class, becomes support.classLoader, so a lookup of that name through it finds the
		// subclass.
		support.classLoader = new ByteBuddy().subclass(RedshiftStandIn.class).name("com.amazon.redshift.jdbc42.Driver").make()
				.load(getClass().getClassLoader(), ClassLoadingStrategy.Default.CHILD_FIRST).getLoaded().getClassLoader();
		DataProcessingComponentManager mgr = support.register("amazon_redshift_adapter",
				new ResourceFactory[] { new AmazonRedshiftJdbcConnectionResourceFactory(support.moduleContext("amazon_redshift_adapter")) });
		// The URL keeps the jdbc:redshift: scheme but names TestDatabase's host, port and
		// database.
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_connection",
				"URL=jdbc:redshift://" + TestDatabase.HOST + ":" + TestDatabase.PORT + "/" + TestDatabase.DB,
				"USER_NAME=" + TestDatabase.USER, "PASSWORD=" + Crypto.encrypt(TestDatabase.PASSWORD));
		assertEquals(0, test.getType(), test.getMessage());
	}

	/** Stands in for a Redshift cluster: "jdbc:redshift://..." is the PostgreSQL server at that address. */
	public static class RedshiftStandIn implements Driver {
		private static final String REDSHIFT = "jdbc:redshift:";

		public Connection connect(String url, Properties info) throws SQLException {
			return acceptsURL(url) ? DriverManager.getConnection("jdbc:postgresql:" + url.substring(REDSHIFT.length()), info) : null;
		}

		public boolean acceptsURL(String url) {
			return url.startsWith(REDSHIFT);
		}

		/**
		 * Describes no properties: an empty array, not null.
		 */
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
