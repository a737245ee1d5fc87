package com.zenlatix.ds.kernel.modules.container.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.RuntimeSupport;
import com.zenlatix.ds.dp.modules.adapter.db.util.DBUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.postgresql12.PostgreSQL12AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.transpose.TransposeConverterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A data processing call of a script runs its adapter operation through the connection manager
 * and the modules registered past their licence checks; the kernel's other modules are small
 * fakes. The database is the PostgreSQL server of TestDatabase.
 */
public class DataProcessingCallTest {

	static final String PROJECT = """
		<project name="dp">
		 <script name="transpose">
		  <variable name="table" type="xml" input="true" output="false"/>
		  <variable name="out" type="xml" input="false" output="true"/>
		  <variable name="row" type="xml" input="false" output="false"/>
		  <variable name="rows" type="int" input="false" output="true"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="d1" name="transpose">
		    <property key="module">transpose_converter</property><property key="operation">transpose</property>
		    <property key="input">table</property><property key="output">out</property>
		   </component>
		   <component kind="ForeachDataProcessingCall" id="d3" name="each row">
		    <property key="data">transpose</property><property key="variable">row</property><property key="counter">rows</property>
		   </component>
		  </flow>
		 </script>
		 <script name="tables">
		  <variable name="tables" type="xml" input="false" output="true"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="d2" name="table names">
		    <property key="module">db_util_adapter</property><property key="operation">get_table_names</property>
		    <property key="resource.pg">pg_pool</property><property key="output">tables</property>
		    <operationProperty key="CONNECTION">pg</operationProperty>
		   </component>
		  </flow>
		 </script>
		</project>
		""";

	@TempDir
	File tmp;

	private ScriptRunnerContainerImpl container;

	@Test
	void dataProcessingCallRunsAdapterOperation() throws Exception {
		DataSpiderDataProcessingConnectionManagerImpl dpcm = start("transpose_converter", new TransposeConverterModuleComponent());
		try {

			TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 });
			builder.startConstruction();
			for (String[] row : new String[][] { { "a", "b" }, { "c", "d" } }) {
				builder.startRow();
				builder.column(row[0]);
				builder.column(row[1]);
				builder.endRow();
			}
			builder.endConstruction();
			Map<String, Object> in = new HashMap<String, Object>();
			in.put("table", builder.getResult());
			ScriptRunnerResult result = container.execute(ScriptRunnerContainerImplTest.param("transpose", in), "root", null, null);
			assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));

			List<String> firstColumn = new ArrayList<String>();
			try (TableRowIterator rows = DataParserFactory.newTableRowIterator(result.getResultData().get("out"))) {
				while (rows.hasNext()) {
					firstColumn.add(rows.next().getColumn(0).getStringValue());
				}
			}
			assertEquals(List.of("a", "b"), firstColumn);
			assertEquals(2, result.getResultData().get("rows"));
		} finally {
			dpcm.destroy();
		}
	}

	@Test
	void dataProcessingCallRunsDbUtilOnTableOfTheDatabase() throws Exception {
		TestDatabase.table("sr_dbutil");
		DataSpiderDataProcessingConnectionManagerImpl dpcm = start("db_util_adapter", new DBUtilAdapterModuleComponent());
		try {
			addModule(dpcm, "postgresql12_adapter", new PostgreSQL12AdapterModuleComponent());
			PoolConf pool = new PoolConf("pg_pool");
			pool.setModuleName("postgresql12_adapter");
			pool.setResourceName("jdbc_thin_connection");
			pool.setResourceProperties(Map.of("HOST", TestDatabase.HOST, "PORT", TestDatabase.PORT, "DB_SERVICE", TestDatabase.DB,
					"USER", TestDatabase.USER, "PASSWORD", Crypto.encrypt(TestDatabase.PASSWORD)));
			pool.setMaxCapacity(1);
			dpcm.definePool(pool, "default");
			ScriptRunnerResult result = container.execute(ScriptRunnerContainerImplTest.param("tables", new HashMap<String, Object>()), "root", null, null);
			assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
			List<String> tables = new ArrayList<String>();
			try (TableRowIterator rows = DataParserFactory.newTableRowIterator(result.getResultData().get("tables"))) {
				while (rows.hasNext()) {
					tables.add(rows.next().getColumn(0).getStringValue());
				}
			}
			assertTrue(tables.contains("sr_dbutil"), tables.toString());
		} finally {
			dpcm.destroy();
		}
	}

	/**
	 * The connection manager with the module registered past its licence check, and the
	 * container deployed with the project over it.
	 */
	private DataSpiderDataProcessingConnectionManagerImpl start(String name, DataProcessingModuleComponent component) throws Exception {
		System.setProperty("dataspider.dir.logs", new File(tmp, "logs").getPath());
		DataSpiderDataProcessingConnectionManagerImpl dpcm = new DataSpiderDataProcessingConnectionManagerImpl();
		dpcm.setModuleContext(kernel());
		dpcm.init();
		addModule(dpcm, name, component);
		container = new ScriptRunnerContainerImpl();
		container.configure(new File(tmp, "services"), dpcm);
		container.deploy("dp", "svc", PROJECT.getBytes(StandardCharsets.UTF_8));
		return dpcm;
	}

	/**
	 * Runs a script of the project over a connection manager with the adapter of the server home's
	 * plug-in folder, loaded as the kernel loads it (past this kernel's licence), and the resource
	 * pool.
	 */
	public static ScriptRunnerResult run(File dir, String name, PoolConf pool, String project, String script,
			Map<String, Object> input) throws Exception {
		System.setProperty("dataspider.dir.logs", new File(dir, "logs").getPath());
		ModuleContext kernel = kernel();
		DataSpiderDataProcessingConnectionManagerImpl dpcm = new DataSpiderDataProcessingConnectionManagerImpl();
		dpcm.setModuleContext(kernel);
		dpcm.init();
		try {
			DataProcessingComponentManager module = new DataProcessingComponentManager();
			module.setModuleContext(proxy(ModuleContext.class, (m, a) -> switch (m) {
				case "getBaseDir" -> new File("server/system/dp/modules", name);
				case "getModuleName" -> DataProcessingModuleUtil.toModuleNameInstance(name);
				case "getModuleClassLoader" -> DataProcessingCallTest.class.getClassLoader();
				default -> kernel.getModuleProxy((Class<?>) a[0]);
			}));
			module.init();
			addModule(dpcm, name, module);
			dpcm.definePool(pool, "default");
			ScriptRunnerContainerImpl container = new ScriptRunnerContainerImpl();
			container.configure(new File(dir, "services"), dpcm);
			container.deploy(name, "svc", project.getBytes(StandardCharsets.UTF_8));
			return container.execute(ScriptRunnerContainerImplTest.param(script, input), "root", null, null);
		} finally {
			dpcm.destroy();
		}
	}

	private static void addModule(DataSpiderDataProcessingConnectionManagerImpl dpcm, String name, DataProcessingModuleComponent component) throws Exception {
		addModule(dpcm, name, RuntimeSupport.registered(name, component, RuntimeSupport.recordingLog(new ArrayList<>())));
	}

	private static void addModule(DataSpiderDataProcessingConnectionManagerImpl dpcm, String name, Object module) throws Exception {
		ModuleConfiguration conf = proxy(ModuleConfiguration.class, (m, a) ->
				m.equals("getModuleName") ? DataProcessingModuleUtil.toModuleNameInstance(name) : null);
		dpcm.addChild(proxy(ModuleObject.class, (m, a) -> m.equals("getObject") ? module : m.equals("getConf") ? conf : false));
	}

	/** A kernel whose session, file, licence and environment modules do the least the manager needs. */
	private static ModuleContext kernel() {
		Session session = proxy(Session.class, (m, a) -> m.equals("getDSUser") ? new DSUser("root") : null);
		Object sessions = proxy(DataSpiderSessionManager.class, (m, a) -> m.equals("getSession") ? session
				: m.startsWith("do") ? ((DataSpiderSessionManager.Action) a[a.length - 1]).run() : null);
		Object files = proxy(FileManager.class, (m, a) -> m.equals("getFileFor") ? new DSFile(1, new FilePath("/etc/dpc"))
				: m.equals("listFiles") ? new DSFile[0] : m.equals("getOutputStream") ? new ByteArrayOutputStream()
				: m.startsWith("can") || m.startsWith("is") || m.equals("exists") ? true : null);
		Object licence = proxy(LicenseManager.class, (m, a) -> m.equals("checkOperation") ? true : null); // a test's licence: all granted
		Object env = proxy(EnvironmentManager.class, (m, a) -> new HashMap());
		return proxy(ModuleContext.class, (m, a) -> !m.equals("getModuleProxy") ? null
				: a[0] == DataSpiderSessionManager.class ? sessions : a[0] == FileManager.class ? files
				: a[0] == LicenseManager.class ? licence : env);
	}

	interface Call {
		Object call(String method, Object[] args) throws Exception;
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Call call) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, a) -> m.getName().equals("hashCode") ? System.identityHashCode(p)
						: m.getName().equals("equals") ? p == a[0]
						: m.getName().equals("toString") ? type.getSimpleName() : call.call(m.getName(), a));
	}
}
