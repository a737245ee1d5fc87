package com.zenlatix.ds.dp.modules.adapter.sqlazure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.sqlazure.resource.SQLAzureConnectionResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.sqlazure.resource.SQLAzureEscapeTableNameAction;
import com.zenlatix.ds.dp.modules.adapter.sqlazure.resource.SQLAzureGetCallableOutputValueAction;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SQL Azure resource always connects with the Microsoft driver class, loaded through its
 * module's class loader: a closed port of this machine fails its connect test, and a module class
 * loader whose driver of that name is H2's lets it reach an embedded H2 database in SQL Server
 * mode through the edited URL, with the plug-in folder's settings.
 */
class SQLAzureAdapterTest {

	private static final String URL = "jdbc:h2:mem:azure;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

	@TempDir
	File root;

	@Test
	void connectTestReportsUnreachableServer() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingComponentManager mgr = support.register("sqlazure_adapter",
				new ResourceFactory[] { new SQLAzureConnectionResourceFactory(support.moduleContext("sqlazure_adapter")) });
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", "HOST=127.0.0.1", "PORT=1",
				"DB_NAME=db", "USER=sa");
		assertEquals(1, test.getType(), test.getMessage());
	}

	@Test
	void connectsAndSelectsThroughStandIn() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE emp (id INT PRIMARY KEY, name VARCHAR(20))");
			st.execute("INSERT INTO emp VALUES (1, 'alice'), (2, 'bob')");
		}
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingModuleContext context = support.moduleContext("sqlazure_adapter");
		ClassLoader driver = new ByteBuddy().subclass(Class.forName("org.h2.Driver"))
				.name(com.microsoft.sqlserver.jdbc.SQLServerDriver.class.getName()).make()
				.load(getClass().getClassLoader(), ClassLoadingStrategy.Default.CHILD_FIRST).getLoaded().getClassLoader();
		// The module's class loader also reads its plug-in folder (META-INF/resource.properties).
		ClassLoader loader = new URLClassLoader(new URL[] { new File("server/system/dp/modules/sqlazure_adapter").toURI().toURL() },
				driver);
		DataProcessingModuleContext standIn = (DataProcessingModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DataProcessingModuleContext.class },
				(p, m, a) -> m.getName().equals("getClassLoader") ? loader : m.invoke(context, a));
		DataProcessingComponentManager mgr = support.register("sqlazure_adapter",
				new ResourceFactory[] { new SQLAzureConnectionResourceFactory(standIn) },
				new ExecuteSelectQueryOperationFactory("sqlazure.*_adapter:.*_connection"));
		String[] settings = { "HOST=127.0.0.1", "DB_NAME=azure", "EDIT_URL=true", "URL=" + URL, "USER=sa" };
		DialogResponse test = TestDatabase.connectTest(support, mgr, "jdbc_thin_connection", settings);
		assertEquals(0, test.getType(), test.getMessage());

		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", settings);
		try {
			Map out = support.run(mgr, "execute_select_query", Collections.singletonMap("s", connection), new HashMap(),
					"CONNECTION=s", "WIZARD=SELECT name FROM emp WHERE id = 2");
			assertEquals(Arrays.asList(Arrays.asList("bob")), AdapterTestSupport.rows(out.get("main_data")));
		} finally {
			connection.close();
		}
	}

	@Test
	void closedConnectionReportsClosed() throws Exception {
		AdapterTestSupport support = new AdapterTestSupport(root);
		DataProcessingModuleContext context = support.moduleContext("sqlazure_adapter");
		ClassLoader driver = new ByteBuddy().subclass(Class.forName("org.h2.Driver"))
				.name(com.microsoft.sqlserver.jdbc.SQLServerDriver.class.getName()).make()
				.load(getClass().getClassLoader(), ClassLoadingStrategy.Default.CHILD_FIRST).getLoaded().getClassLoader();
		DataProcessingModuleContext standIn = (DataProcessingModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DataProcessingModuleContext.class },
				(p, m, a) -> m.getName().equals("getClassLoader") ? driver : m.invoke(context, a));
		DataProcessingComponentManager mgr = support.register("sqlazure_adapter",
				new ResourceFactory[] { new SQLAzureConnectionResourceFactory(standIn) });
		ResourceComponent connection = support.resource(mgr, "jdbc_thin_connection", "HOST=127.0.0.1", "DB_NAME=azure",
				"EDIT_URL=true", "URL=" + URL, "USER=sa");
		Connection wrapper = ((DBResourceImpl) connection.getResource()).getConnection().getRawConnection();
		wrapper.close();
		// A closed wrapper says so rather than opening a new connection.
		assertTrue(wrapper.isClosed());
	}

	@Test
	void tinyintOutputKeepsItsUnsignedValue() throws Exception {
		CallableStatement callable = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { CallableStatement.class }, (p, m, a) -> m.getName().equals("getObject") ? (Object) (short) 200 : null);
		assertEquals((short) 200, new SQLAzureGetCallableOutputValueAction().run(0, 1, Types.TINYINT, callable));
	}

	@Test
	void bracketedNameWithADotLosesOnlyItsBrackets() throws Exception {
		SQLAzureEscapeTableNameAction action = new SQLAzureEscapeTableNameAction();
		assertEquals("a.b", action.removeEscapeString("[a.b]"));
		assertEquals("dbo.T", action.removeEscapeString("[dbo].[T]"));
	}
}
