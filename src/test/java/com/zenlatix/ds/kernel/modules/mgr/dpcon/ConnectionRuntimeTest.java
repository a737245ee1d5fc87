package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.TimeoutException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.mgr.RuntimeSupport;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport.proxy;

/**
 * The connection manager with its plug-in modules, past their licence checks; the kernel's other
 * modules are small fakes.
 */
class ConnectionRuntimeTest {

	private final List<String> logged = new ArrayList<>();
	private final LoggingContext log = RuntimeSupport.recordingLog(logged);
	private final List<String> events = new ArrayList<>();
	private boolean failSetup;
	private DataSpiderDataProcessingConnectionManagerImpl manager;

	@BeforeEach
	void start() throws Exception {
		manager = new DataSpiderDataProcessingConnectionManagerImpl();
		manager.setModuleContext(kernel());
		manager.init();
		addModule("test_adapter", new TestComponent());
	}

	@AfterEach
	void stop() throws Exception {
		manager.destroy();
	}

	/**
	 * The JDBC resource's local transaction: an update made before a failing operation is rolled
	 * back.
	 */
	@Test
	void failingOperationRollsTheTransactionBack() throws Exception {
		definePgResource("spi_rollback_test");
		DataProcessingConnection con = manager.getConnection(log);
		try {
			con.beginTransaction();
			con.initResource(null, "pg", "pg");
			Properties reset = new Properties();
			reset.setProperty("CONNECTION", "pg");
			reset.setProperty("TABLE_NAME", "spi_rollback_test");
			reset.setProperty("KEY_COLUMN", "status");
			reset.setProperty("EXECUTING_STATUS_VALUE_INSERT", "I");
			reset.setProperty("RESET_STATUS_VALUE_INSERT", "D");
			reset.setProperty("MONITORING_STATUS_INSERT", "true");
			assertEquals(1, con.createOperation(null, "db_util_adapter", "update_spec_table_data", reset).execute(null).get("count"));
			DataProcessingOperation fail = con.createOperation(null, "test_adapter", "fail", new Properties());
			assertThrows(PlugInException.class, () -> fail.execute(new HashMap()));
			assertTrue(con.rollback());
		} finally {
			con.close();
		}
		assertEquals(List.of(List.of("I"), List.of("N")), TestDatabase.query("SELECT status FROM spi_rollback_test ORDER BY id"));
	}

	@Test
	void configuratorElementsGiveTheOperationItsProperties() throws Exception {
		DataProcessingConnection con = manager.getConnection(log);
		try {
			DataProcessingOperationConfigElementContainer configurator = con.createOperationConfigurator("test_adapter", "use");
			ParameterGroup[] groups = configurator.getGroups();
			assertEquals(1, groups.length);
			ConfigElement[] elements = configurator.getElements(groups[0].getKey());
			assertEquals("NAME", elements[0].getKey());
			((PropertyConfigElement) elements[0]).setValue("pool");
			Properties props = configurator.getProperties();
			configurator.close();

			DataProcessingOperation use = con.createOperation(null, "test_adapter", "use", props);
			assertEquals("pool", use.execute(new HashMap()).get("name"));
		} finally {
			con.close();
		}
	}

	/**
	 * check_status_column of db_util_adapter (no licence check) on a PostgreSQL global resource,
	 * the test database of the database adapters.
	 */
	@Test
	void checkStatusColumnFindsTheStatusValues() throws Exception {
		definePgResource("spi_status_test");

		assertEquals(Boolean.TRUE, checkStatusColumn("'X','I'"));
		assertEquals(Boolean.FALSE, checkStatusColumn("'X'"));
	}

	/**
	 * A fresh test table, db_util_adapter, and the global resource "pg" of the test database.
	 */
	private void definePgResource(String table) throws Exception {
		TestDatabase.table(table);
		addModule("db_util_adapter", new com.zenlatix.ds.dp.modules.adapter.db.util.DBUtilAdapterModuleComponent());
		addModule("pg_adapter", new AdapterModuleComponent() {
			public ResourceFactory[] getResourceFactories() throws Exception {
				return new ResourceFactory[] { new PgResourceFactory(getContext()) };
			}
		});
		PoolConf conf = new PoolConf("pg");
		conf.setModuleName("pg_adapter");
		conf.setResourceName("jdbc_connection");
		conf.setResourceProperties(Map.of("URL", TestDatabase.URL, "USER", TestDatabase.USER, "PASSWORD", TestDatabase.PASSWORD));
		manager.definePool(conf, "default");
	}

	private Object checkStatusColumn(String values) throws Exception {
		DataProcessingConnection con = manager.getConnection(log);
		try {
			con.beginTransaction();
			con.initResource(null, "pg", "pg");
			Properties props = new Properties();
			props.setProperty("CONNECTION", "pg");
			props.setProperty("TABLE_NAME", "spi_status_test");
			props.setProperty("KEY_COLUMN", "status");
			props.setProperty("VALUE_COLUMN", values);
			Object changed = con.createOperation(null, "db_util_adapter", "check_status_column", props).execute(null)
					.get("STATUS_COLUMN_CHANGED");
			con.commit();
			return changed;
		} finally {
			con.close();
		}
	}

	/** The generic JDBC resource with its URL, user and password. */
	static class PgResourceFactory extends com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory {
		PgResourceFactory(com.zenlatix.ds.dp.spi.DataProcessingModuleContext context) throws Exception {
			super(context);
		}

		public ResourceMetaData getResourceMetaData(ResourceContext context) {
			return new ResourceMetaData(this, context);
		}

		public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
			ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
			configurator.addSimpleParameter("URL", new Fillin());
			configurator.addSimpleParameter("USER", new Fillin());
			configurator.addSimpleParameter("PASSWORD", new Fillin());
			return configurator;
		}
	}

	@Test
	void unknownModuleIsRefused() throws Exception {
		DataProcessingConnection con = manager.getConnection(log);
		try {
			PlugInException e = assertThrows(PlugInException.class,
					() -> con.createOperation(null, "no_such_adapter", "use", new Properties()));
			assertTrue(e.getCause() instanceof ModuleNotFoundException);
		} finally {
			con.close();
		}
	}

	@Test
	void poolHandsOutAndTakesBackConnections() throws Exception {
		manager.definePool(poolConf("gr_limited", false), "default");
		DataProcessingConnection con = manager.getConnection(log);
		try {
			con.beginTransaction();
			con.initResource(null, "conn", "gr_limited");
			DataProcessingOperation use = con.createOperation(null, "test_adapter", "use", new Properties());
			Object first = use.execute(new HashMap()).get("resource");
			con.commit();
			con.closeResource("conn");

			Pool pool = poolOf("gr_limited");
			assertEquals(1, pool.getPassiveSize());
			ResourceComponent again = pool.getResourceComponent(null);
			assertSame(first, again.getResource());
			// at its upper bound of one, the pool refuses a second request after the timeout
			assertThrows(TimeoutException.class, () -> pool.getResourceComponent(null));
			again.close();
		} finally {
			con.close();
		}
	}

	@Test
	void disabledPoolKeepsNoConnection() throws Exception {
		manager.definePool(poolConf("gr_disabled", true), "default");
		Pool pool = poolOf("gr_disabled");
		ResourceComponent a = pool.getResourceComponent(null);
		a.close();
		ResourceComponent b = pool.getResourceComponent(null);
		assertNotSame(a.getResource(), b.getResource());
		assertEquals(0, pool.getPassiveSize());
		assertTrue(events.contains("destroy"));
		b.close();
	}

	@Test
	void resourceBoundAgainAfterCloseResourceGoesBackToThePool() throws Exception {
		manager.definePool(poolConf("gr_rebound", false), "default");
		DataProcessingConnection con = manager.getConnection(log);
		con.initResource(null, "conn", "gr_rebound");
		con.closeResource("conn");
		con.initResource(null, "conn", "gr_rebound");
		con.createOperation(null, "test_adapter", "use", new Properties()).execute(new HashMap());
		con.close();
		assertEquals(1, poolOf("gr_rebound").getPassiveSize());
	}

	@Test
	void resourceWhoseSetupFailsIsDestroyed() throws Exception {
		manager.definePool(poolConf("gr_failing", true), "default");
		failSetup = true;
		assertThrows(IllegalStateException.class, () -> poolOf("gr_failing").getResourceComponent(null));
		assertTrue(events.contains("destroy"));
	}

	private PoolConf poolConf(String name, boolean disabled) {
		PoolConf conf = new PoolConf(name);
		conf.setModuleName("test_adapter");
		conf.setResourceName("conn");
		conf.setMaxCapacity(1);
		conf.setTimeout(50);
		conf.setPoolDisabled(disabled);
		return conf;
	}

	private Pool poolOf(String name) throws Exception {
		java.lang.reflect.Field f = DataSpiderDataProcessingConnectionManagerImpl.class.getDeclaredField("poolMap");
		f.setAccessible(true);
		return ((Map<String, Pool>) f.get(manager)).get(name + "/default");
	}

	private void addModule(String name, AdapterModuleComponent component) throws Exception {
		DataProcessingComponentManager mgr = RuntimeSupport.registered(name, component, log);
		ModuleConfiguration conf = proxy(ModuleConfiguration.class, (m, a) ->
				m.equals("getModuleName") ? DataProcessingModuleUtil.toModuleNameInstance(name) : null);
		manager.addChild(proxy(ModuleObject.class, (m, a) -> m.equals("getObject") ? mgr : m.equals("getConf") ? conf : false));
	}

	/** A kernel whose session, file, licence and environment modules do the least the manager needs. */
	private ModuleContext kernel() {
		Session session = proxy(Session.class, (m, a) -> m.equals("getDSUser") ? new DSUser("root") : null);
		Object sessions = proxy(DataSpiderSessionManager.class, (m, a) ->
				m.equals("getSession") ? session
						: m.startsWith("do") ? ((DataSpiderSessionManager.Action) a[a.length - 1]).run() : null);
		Object files = proxy(com.zenlatix.ds.common.kernel.modules.FileManager.class, (m, a) ->
				m.equals("getFileFor") ? new DSFile(1, new FilePath("/etc/dpc"))
						: m.equals("listFiles") ? new DSFile[0]
						: m.equals("getOutputStream") ? new ByteArrayOutputStream()
						: m.startsWith("can") || m.startsWith("is") || m.equals("exists") ? true : null);
		Object licence = proxy(com.zenlatix.ds.common.kernel.modules.LicenseManager.class, (m, a) -> null);
		Object env = proxy(com.zenlatix.ds.common.kernel.modules.EnvironmentManager.class, (m, a) -> new HashMap());
		return proxy(ModuleContext.class, (m, a) -> {
			if (!m.equals("getModuleProxy")) {
				return null;
			}
			Class c = (Class) a[0];
			return c == DataSpiderSessionManager.class ? sessions
					: c == com.zenlatix.ds.common.kernel.modules.FileManager.class ? files
					: c == com.zenlatix.ds.common.kernel.modules.LicenseManager.class ? licence : env;
		});
	}


	/** Operations "fail" and "use" (of the resource "conn"), and the resource "conn". */
	public class TestComponent extends AdapterModuleComponent {

		public ResourceFactory[] getResourceFactories() {
			return new ResourceFactory[] { new AbstractResourceFactory() {
				public String getResourceName() {
					return "conn";
				}

				public ResourceMetaData getResourceMetaData(ResourceContext context) {
					return new ResourceMetaData(this, context);
				}

				public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, ResourceContext context) {
					return new ResourceConfigurator(conf, context);
				}

				public Resource createResource(ResourceConfiguration conf, ResourceContext context) {
					return new Resource() {
						public void setup() {
							if (failSetup) {
								throw new IllegalStateException("setup failed on purpose");
							}
						}

						public void cleanup() {
						}

						public void destroy() {
							events.add("destroy");
						}
					};
				}
			} };
		}

		public OperationFactory[] getOperationFactories() {
			return new OperationFactory[] { factory("fail"), factory("use") };
		}

		private OperationFactory factory(String name) {
			return new OperationFactory() {
				public String getOperationName() {
					return name;
				}

				public OperationMetaData getOperationMetaData(OperationContext context) {
					return new OperationMetaData(this, context);
				}

				public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
					OperationConfigurator configurator = new OperationConfigurator(conf, context);
					if (name.equals("use")) {
						configurator.addSimpleParameter("NAME", new Fillin());
					}
					return configurator;
				}

				public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
					return new OperationIO();
				}

				public Operation createOperation(OperationConfiguration conf, OperationContext context) {
					return new Operation() {
						public Map execute(Map inputData) throws Exception {
							if (name.equals("fail")) {
								throw new IllegalStateException("failed on purpose");
							}
							Map result = new HashMap();
							result.put("resource", context.getResource("conn"));
							result.put("name", conf.getValue("NAME").toString());
							return result;
						}

						public void destroy() {
						}
					};
				}
			};
		}
	}
}
