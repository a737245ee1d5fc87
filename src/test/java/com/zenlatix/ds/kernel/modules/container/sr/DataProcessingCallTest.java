package com.zenlatix.ds.kernel.modules.container.sr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.LocalFiles;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.RuntimeSupport;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.csv.CSVAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.db.util.DBUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.file_operation.CheckExistFileOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.html.WriteHtmlToStringOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.postgresql12.PostgreSQL12AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.transpose.TransposeConverterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.webservices.GetWebServicesOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.webservices.WebServicesAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.converter.filter.ForeachFilterOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.TestDatabase;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.PutTableDataOperationFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponent;
import com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport.proxy;

/**
 * A data processing call of a script, deployed and run over HTTP, runs its adapter operation
 * through the connection manager and the modules registered past their licence checks; the
 * kernel's other modules are small fakes. The database is the PostgreSQL server of TestDatabase.
 */
public class DataProcessingCallTest {

	static final String PROJECT = """
		<project name="dp">
		 <script name="transpose">
		  <variable name="table" type="xml" input="true" output="false"/>
		  <variable name="out" type="xml" input="false" output="true"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="d1" name="transpose">
		    <property key="module">transpose_converter</property><property key="operation">transpose</property>
		    <property key="input">table</property><property key="output">out</property>
		   </component>
		  </flow>
		 </script>
		 <script name="tables">
		  <variable name="tables" type="xml" input="false" output="true"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="d2" name="table names">
		    <property key="module">db_util_adapter</property><property key="operation">get_table_names</property>
		    <property key="resource.pg">pg_pool</property><property key="output">tables</property>
		    <operationProperty key="CONNECTION::value">pg</operationProperty>
		   </component>
		  </flow>
		 </script>
		 <script name="select">
		  <variable name="p" type="string" input="true" output="false"/>
		  <variable name="n" type="int" input="false" output="true"/>
		  <variable name="names" type="string" input="false" output="true"/>
		  <variable name="inserted" type="int" input="false" output="true"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="q1" name="select">
		    <property key="module">postgresql_adapter</property><property key="operation">execute_select_query</property>
		    <property key="resource.pg">pg_pool</property><property key="input.p">p</property>
		    <property key="output">names</property><property key="output.count">n</property>
		    <operationProperty key="CONNECTION::value">pg</operationProperty>
		    <operationProperty key="WIZARD::value">SELECT id, name, status FROM sr_people WHERE status = ?{p} ORDER BY id</operationProperty>
		   </component>
		   <component kind="DataProcessingCall" id="q2" name="insert">
		    <property key="module">postgresql_adapter</property><property key="operation">put_table_data</property>
		    <property key="resource.pg">pg_pool</property><property key="input">select</property>
		    <property key="output.insert_count">inserted</property>
		    <operationProperty key="CONNECTION::value">pg</operationProperty>
		    <operationProperty key="TABLE_NAME::value">sr_copy</operationProperty>
		    <operationProperty key="PROCESS_MODE::value">1</operationProperty>
		   </component>
		  </flow>
		 </script>
		 <script name="exist">
		  <variable name="path" type="string" input="true" output="false"/>
		  <variable name="answer" type="string" input="false" output="true"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="e1" name="check">
		    <property key="module">file_operation_adapter</property><property key="operation">check_exist_file</property>
		    <operationProperty key="FILE_PATH::value">${path}</operationProperty>
		   </component>
		   <component kind="Branch" id="e2" name="there?">
		    <flow label="then"><condition code="return (target0.booleanValue() == true);"><arg name="target0">check:exist</arg></condition>
		     <component kind="VariableProcessing" id="e3" name="yes"><property key="model">answer=there</property></component></flow>
		    <flow label="else"><component kind="VariableProcessing" id="e4" name="no"><property key="model">answer=missing</property></component></flow>
		   </component>
		  </flow>
		 </script>
		 <script name="foreach">
		  <variable name="table" type="xml" input="true" output="false"/>
		  <variable name="chunk" type="string" input="false" output="false"/>
		  <variable name="acc" type="string" input="false" output="true"/>
		  <variable name="rounds" type="int" input="false" output="true"/>
		  <flow label="main">
		   <component kind="ForeachDataProcessingCall" id="f1" name="each two">
		    <property key="module">foreach_filter</property><property key="operation">foreach</property>
		    <property key="input">table</property><property key="output">chunk</property><property key="counter">rounds</property>
		    <operationProperty key="division::value">2</operationProperty>
		    <flow label="body"><component kind="VariableProcessing" id="f2" name="append"><property key="model">acc=${acc}|${chunk}</property></component></flow>
		   </component>
		  </flow>
		 </script>
		 <script name="ws">
		  <variable name="request" type="string" input="true" output="false"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="w1" name="echo">
		    <property key="module">webservices_adapter</property><property key="operation">get_data</property>
		    <property key="resource.echo_wsdl">echo_wsdl</property><property key="input">request</property>
		    <operationProperty key="WSDL_RESOURCE::value">echo_wsdl</operationProperty>
		    <operationProperty key="SERVICES_NAME::value">EchoService</operationProperty>
		    <operationProperty key="PORT_NAME::value">EchoPort</operationProperty>
		    <operationProperty key="OPERATION_NAME::value">echo</operationProperty>
		   </component>
		  </flow>
		 </script>
		 <script name="join">
		  <variable name="fruit" type="xml" input="false" output="false"/>
		  <variable name="color" type="xml" input="false" output="false"/>
		  <variable name="joined" type="xml" input="false" output="false"/>
		  <variable name="counts" type="xml" input="false" output="false"/>
		  <flow label="main">
		   <component kind="DataProcessingCall" id="j1" name="fruits">
		    <property key="module">csv_adapter</property><property key="operation">get_data</property><property key="output">fruit</property>
		    <operationProperty key="FILE_PATH::value">/in/fruit.csv</operationProperty><operationProperty key="CHARSET::value">UTF-8</operationProperty>
		    <operationProperty key="COLUMNS[0].COLUMN_NAME::value">color</operationProperty>
		    <operationProperty key="COLUMNS[1].COLUMN_NAME::value">price</operationProperty>
		   </component>
		   <component kind="DataProcessingCall" id="j2" name="colors">
		    <property key="module">csv_adapter</property><property key="operation">get_data</property><property key="output">color</property>
		    <operationProperty key="FILE_PATH::value">/in/color.csv</operationProperty><operationProperty key="CHARSET::value">UTF-8</operationProperty>
		    <operationProperty key="COLUMNS[0].COLUMN_NAME::value">id</operationProperty>
		    <operationProperty key="COLUMNS[1].COLUMN_NAME::value">name</operationProperty>
		   </component>
		   <component kind="JoinConverter" id="j3" name="join">
		    <property key="data">fruit</property><property key="data2">color</property><property key="output">joined</property>
		   </component>
		   <component kind="AggregateConverter" id="j4" name="aggregate">
		    <property key="data">joined</property><property key="key">3</property><property key="sum">1</property><property key="output">counts</property>
		   </component>
		   <component kind="DataProcessingCall" id="j5" name="write joined">
		    <property key="module">csv_adapter</property><property key="operation">put_data</property><property key="input">joined</property>
		    <operationProperty key="FILE_PATH::value">/out/joined.csv</operationProperty><operationProperty key="CHARSET::value">UTF-8</operationProperty>
		    <operationProperty key="NEW_LINE::value">LF</operationProperty>
		   </component>
		   <component kind="DataProcessingCall" id="j6" name="write counts">
		    <property key="module">csv_adapter</property><property key="operation">put_data</property><property key="input">counts</property>
		    <operationProperty key="FILE_PATH::value">/out/counts.csv</operationProperty><operationProperty key="CHARSET::value">UTF-8</operationProperty>
		    <operationProperty key="NEW_LINE::value">LF</operationProperty>
		   </component>
		  </flow>
		 </script>
		</project>
		""";

	private static final String REGEX = "postgresql\\d+_adapter:.*_connection";

	@TempDir
	File tmp;

	private DataSpiderDataProcessingConnectionManagerImpl dpcm;
	private ScriptRunnerContainerImpl container;
	private AdapterTestSupport support;
	private Server web;

	/**
	 * The connection manager with the modules registered past their licence checks (the
	 * factories their components hand out once the check has passed), the container deployed
	 * with the project over it, and its servlet on a web server of this machine.
	 */
	@BeforeEach
	void start() throws Exception {
		System.setProperty("dataspider.dir.logs", new File(tmp, "logs").getPath());
		dpcm = new DataSpiderDataProcessingConnectionManagerImpl();
		dpcm.setModuleContext(kernel());
		dpcm.init();
		support = new AdapterTestSupport(new File(tmp, "fs"));
		addModule("transpose_converter", new TransposeConverterModuleComponent());
		support.proxies.put(LicenseManager.class, proxy(LicenseManager.class, (m, a) -> m.equals("checkOperation") ? true : null));
		CSVAdapterModuleComponent csv = new CSVAdapterModuleComponent();
		csv.setContext(support.moduleContext("csv_adapter"));
		addModule("csv_adapter", support.register("csv_adapter", csv.getOperationFactories()));
		addModule("db_util_adapter", new DBUtilAdapterModuleComponent());
		addModule("postgresql12_adapter", new PostgreSQL12AdapterModuleComponent());
		addModule("postgresql_adapter", support.register("postgresql_adapter", new ExecuteSelectQueryOperationFactory(REGEX),
				new PutTableDataOperationFactory(REGEX, null)));
		addModule("file_operation_adapter", support.register("file_operation_adapter", new CheckExistFileOperationFactory()));
		addModule("foreach_filter", support.register("foreach_filter", new ForeachFilterOperationFactory()));
		addModule("html_adapter", support.register("html_adapter", new WriteHtmlToStringOperationFactory()));
		addModule("webservices_adapter", support.register("webservices_adapter",
				new WebServicesAdapterModuleComponent().getResourceFactories(), new GetWebServicesOperationFactory()));
		PoolConf pool = new PoolConf("pg_pool");
		pool.setModuleName("postgresql12_adapter");
		pool.setResourceName("jdbc_thin_connection");
		pool.setResourceProperties(Map.of("HOST::value", TestDatabase.HOST, "PORT::value", TestDatabase.PORT, "DB_SERVICE::value",
				TestDatabase.DB, "USER::value", TestDatabase.USER, "PASSWORD::value", Crypto.encrypt(TestDatabase.PASSWORD)));
		pool.setMaxCapacity(1);
		dpcm.definePool(pool, "default");
		container = new ScriptRunnerContainerImpl();
		container.configure(LocalFiles.of(tmp), dpcm);
		container.deploy("svc", "dp.jar", ServiceArchive.of(PROJECT));
		web = new Server();
		ServerConnector connector = new ServerConnector(web);
		connector.setHost("127.0.0.1");
		web.addConnector(connector);
		ServletContextHandler handler = new ServletContextHandler();
		handler.setContextPath("/dataspider");
		handler.addServlet(new ServletHolder(new ScriptRunnerServlet(
				(user, password, description) -> new ScriptRunnerSessionImpl(container, null, null, user, description))),
				HttpScriptRunnerConnectionFactory.SERVLET_PATH);
		web.setHandler(handler);
		web.start();
	}

	@AfterEach
	void stop() throws Exception {
		web.stop();
		dpcm.destroy();
	}

	/** Runs a script of the service over HTTP, as a client of the server does. */
	private ScriptRunnerResult run(String script, Map<String, Object> in) throws Exception {
		ScriptRunnerConnection conn = HttpScriptRunnerConnectionFactory.getConnection("127.0.0.1",
				((ServerConnector) web.getConnectors()[0]).getLocalPort(), "root", "pw".toCharArray(), "test", null);
		try {
			ScriptRunnerResult result = conn.execute(ScriptRunnerContainerImplTest.param(script, in));
			assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
			return result;
		} finally {
			conn.close();
		}
	}

	@Test
	void dataProcessingCallRunsAdapterOperation() throws Exception {
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("table", AdapterTestSupport.table(new String[] { "a", "b" }, new String[] { "c", "d" }));
		assertEquals(List.of(List.of("a", "c"), List.of("b", "d")), AdapterTestSupport.rows(run("transpose", in).getResultData().get("out")));
	}

	@Test
	void dataProcessingCallRunsDbUtilOnTableOfTheDatabase() throws Exception {
		TestDatabase.table("sr_dbutil");
		List<String> tables = new ArrayList<String>();
		for (List<String> row : AdapterTestSupport.rows(run("tables", new HashMap<String, Object>()).getResultData().get("tables"))) {
			tables.add(row.get(0));
		}
		assertTrue(tables.contains("sr_dbutil"), tables.toString());
	}

	/** A select whose SQL parameter comes from a variable, its row count and rows read, and their insert counted. */
	@Test
	void selectTakesItsParameterAndInsertGivesItsCount() throws Exception {
		TestDatabase.table("sr_people");
		TestDatabase.table("sr_copy");
		TestDatabase.sql("INSERT INTO sr_people VALUES (3, 'carol', 'I')", "DELETE FROM sr_copy");
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("p", "I");
		Map<?, ?> out = run("select", in).getResultData();
		assertEquals(2, out.get("n"));
		assertEquals(2, out.get("inserted"));
		assertTrue(((String) out.get("names")).matches("(?s).*alice.*carol.*") && !((String) out.get("names")).contains("bob"),
				String.valueOf(out.get("names")));
		assertEquals(List.of(List.of("1"), List.of("3")), TestDatabase.query("SELECT id FROM sr_copy ORDER BY id"));
	}

	@Test
	void scriptBranchesOnWhetherTheFileExists() throws Exception {
		support.write("/in/orders.csv", "1,apple", "UTF-8");
		assertEquals("there", run("exist", Map.of("path", "/in/orders.csv")).getResultData().get("answer"));
		assertEquals("missing", run("exist", Map.of("path", "/in/none.csv")).getResultData().get("answer"));
	}

	/** ${read} of a csv get_data step's table data, and a string variable given table data, are its XML text. */
	@Test
	void tableDataBecomesItsXmlText() throws Exception {
		support.write("/in/fruit.csv", "1,apple\n", "UTF-8");
		container.deploy("svc", "read.jar", ServiceArchive.of("""
			<project name="read"><script name="read">
			 <variable name="text" type="string" input="true" output="true"/><variable name="ref" type="string" input="false" output="true"/>
			 <flow label="main"><component kind="DataProcessingCall" id="r1" name="read">
			  <property key="module">csv_adapter</property><property key="operation">get_data</property>
			  <operationProperty key="FILE_PATH::value">/in/fruit.csv</operationProperty><operationProperty key="CHARSET::value">UTF-8</operationProperty>
			  <operationProperty key="COLUMNS[0].COLUMN_NAME::value">id</operationProperty><operationProperty key="COLUMNS[1].COLUMN_NAME::value">name</operationProperty>
			 </component><component kind="VariableProcessing" id="r2" name="ref"><property key="model">ref=${read}</property></component></flow>
			</script></project>
			"""));
		Map<?, ?> out = run("read", Map.of("text", AdapterTestSupport.table(new String[] { "1", "apple" }))).getResultData();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><table><row><column>1</column><column>apple</column></row></table>";
		assertEquals(List.of(xml, xml), List.of(out.get("ref"), out.get("text")));
	}

	/** foreach of five rows by two: the body runs on rows 1-2, 3-4 and 5. */
	@Test
	void foreachRunsItsBodyOncePerChunk() throws Exception {
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("table", AdapterTestSupport.table(new String[] { "a" }, new String[] { "b" }, new String[] { "c" },
				new String[] { "d" }, new String[] { "e" }));
		Map<?, ?> out = run("foreach", in).getResultData();
		assertEquals(3, out.get("rounds"));
		assertEquals("|ab|cd|e", ((String) out.get("acc")).replaceAll("<[^>]*>|\\s", ""));
	}

	/** Fruits joined with their colours into an xml variable, aggregated by colour into another, both written by csv put_data. */
	@Test
	void joinAndAggregateAreWrittenByCsvPutData() throws Exception {
		support.write("/in/fruit.csv", "1,120\n2,60\n2,40\n", "UTF-8");
		support.write("/in/color.csv", "1,red\n2,yellow\n", "UTF-8");
		run("join", new HashMap<String, Object>());
		assertEquals("1,120,1,red\n2,60,2,yellow\n2,40,2,yellow\n", support.read("/out/joined.csv", "UTF-8"));
		assertEquals("red,1,120\nyellow,2,100\n", support.read("/out/counts.csv", "UTF-8"));
	}

	/** A page from a template with a script variable and the rows of a table, set up as the Studio does. */
	@Test
	void htmlPageIsFilledFromVariableAndTable() throws Exception {
		DataProcessingConnection con = dpcm.getConnection(null);
		DataProcessingOperationConfigElementContainer configurator = con.createOperationConfigurator("html_adapter", "write_html_string_data");
		for (ParameterGroup group : configurator.getGroups()) {
			for (ConfigElement element : configurator.getElements(group.getKey())) {
				if (element.getKey().equals("TEMPLATE")) {
					((PropertyConfigElement) element).setValue("<h1>%{title}</h1><ul>#foreach($r in @{rows})<li>$r.get(0)</li>#end</ul>");
				}
			}
		}
		StringBuilder settings = new StringBuilder();
		configurator.getProperties().forEach((k, v) -> settings.append("<operationProperty key=\"" + k + "\">"
				+ v.toString().replace("&", "&amp;").replace("<", "&lt;") + "</operationProperty>"));
		configurator.close();
		con.close();
		container.deploy("svc", "html.jar", ServiceArchive.of("<project name=\"html\"><script name=\"page\">"
				+ "<variable name=\"title\" type=\"string\" input=\"true\" output=\"false\"/>"
				+ "<variable name=\"rows\" type=\"xml\" input=\"true\" output=\"false\"/>"
				+ "<variable name=\"page\" type=\"string\" input=\"false\" output=\"true\"/><flow label=\"main\">"
				+ "<component kind=\"DataProcessingCall\" id=\"h1\" name=\"html\"><property key=\"module\">html_adapter</property>"
				+ "<property key=\"operation\">write_html_string_data</property><property key=\"input.KEY_COMPONENT_INPUTDATA_rows\">rows</property>"
				+ "<property key=\"output.html_data\">page</property>" + settings + "</component></flow></script></project>"));
		Map<String, Object> in = new HashMap<String, Object>();
		in.put("title", "Fruits");
		in.put("rows", AdapterTestSupport.table(new String[] { "apple" }, new String[] { "pear" }));
		assertEquals("<h1>Fruits</h1><ul><li>apple</li><li>pear</li></ul>", run("page", in).getResultData().get("page"));
	}

	/**
	 * The web services step in the form NamespaceDefinitionsGenerator reads ("WSDL_RESOURCE::value")
	 * calls the service of its WSDL, a global resource whose settings are stored in the same form.
	 */
	@Test
	void webServicesStepCallsTheServiceOfItsWsdl() throws Exception {
		List<String> requests = new ArrayList<String>();
		HttpServer soap = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String url = "http://127.0.0.1:" + soap.getAddress().getPort() + "/ws";
		soap.createContext("/ws", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(body);
			byte[] reply = (exchange.getRequestMethod().equals("GET") ? wsdl(url) : "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<e:Body><echoResponse xmlns=\"urn:echo\"><result>ok</result></echoResponse></e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		soap.start();
		try {
			PoolConf pool = new PoolConf("echo_wsdl");
			pool.setModuleName("webservices_adapter");
			pool.setResourceName("wsdl_format");
			pool.setResourceProperties(Map.of("URI::value", url + "?wsdl", "NETWORK::value", "true"));
			dpcm.definePool(pool, "default");
			run("ws", Map.of("request", "<echo xmlns=\"urn:echo\"><item>apple</item></echo>"));
			assertTrue(requests.get(requests.size() - 1).contains("<item>apple</item>"), requests.toString());
		} finally {
			soap.stop(0);
		}
	}

	private static String wsdl(String url) {
		return "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:echo\" targetNamespace=\"urn:echo\">"
				+ "<types><xsd:schema targetNamespace=\"urn:echo\" elementFormDefault=\"qualified\">"
				+ "<xsd:element name=\"echo\"><xsd:complexType><xsd:sequence><xsd:element name=\"item\" type=\"xsd:string\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element><xsd:element name=\"echoResponse\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"result\" type=\"xsd:string\"/></xsd:sequence></xsd:complexType></xsd:element></xsd:schema></types>"
				+ "<message name=\"in\"><part name=\"parameters\" element=\"tns:echo\"/></message>"
				+ "<message name=\"out\"><part name=\"parameters\" element=\"tns:echoResponse\"/></message>"
				+ "<portType name=\"EchoPortType\"><operation name=\"echo\"><input message=\"tns:in\"/><output message=\"tns:out\"/></operation></portType>"
				+ "<binding name=\"EchoBinding\" type=\"tns:EchoPortType\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
				+ "<operation name=\"echo\"><soap:operation soapAction=\"urn:echo#echo\"/><input><soap:body use=\"literal\"/></input>"
				+ "<output><soap:body use=\"literal\"/></output></operation></binding><service name=\"EchoService\">"
				+ "<port name=\"EchoPort\" binding=\"tns:EchoBinding\"><soap:address location=\"" + url + "\"/></port></service></definitions>";
	}

	private void addModule(String name, DataProcessingModuleComponent component) throws Exception {
		addModule(name, RuntimeSupport.registered(name, component, RuntimeSupport.recordingLog(new ArrayList<>())));
	}

	private void addModule(String name, DataProcessingComponentManager module) throws Exception {
		addModule(dpcm, name, module);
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
			container.configure(LocalFiles.of(dir), dpcm);
			container.deploy("svc", name + ".jar", ServiceArchive.of(project));
			return container.execute(ScriptRunnerContainerImplTest.param(script, input), "root", null, null);
		} finally {
			dpcm.destroy();
		}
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

}
