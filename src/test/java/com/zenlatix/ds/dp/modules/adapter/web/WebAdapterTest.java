package com.zenlatix.ds.dp.modules.adapter.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.mgr.ResourceConfiguratorComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.web.compat.DataSpecificationOperationFactory;
import com.zenlatix.ds.dp.modules.adapter.web.compat.WebRuleDefinitionResourceFactory;
import com.zenlatix.ds.dp.modules.adapter.web.macro.BasicSchemeAuthentication;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The web adapter's macro operations and its web_server resource against a JDK HttpServer. */
class WebAdapterTest {

	@TempDir
	Path root;

	private HttpServer server;
	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;
	private Map<String, ResourceComponent> resources = new HashMap<>();
	/** Where /moved redirects to. */
	private String redirect;
	/** The Cookie header of each request the server had. */
	private final List<String> cookies = new ArrayList<>();

	@BeforeEach
	void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /page: an HTML page (not XML) of the query, behind basic auth, that sets a cookie;
		// /echo: the posted body and its type, as XML.
		server.createContext("/", this::answer);
		server.start();
		support = new AdapterTestSupport(root.toFile());
		WebAdapterModuleComponent component = new WebAdapterModuleComponent();
		component.setContext(support.moduleContext("web_adapter"));
		mgr = support.register("web_adapter", component.getResourceFactories(), component.getOperationFactories());
		resources.put("web", support.resource(mgr, "web_server", settings(server.getAddress().getPort())));
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws java.io.IOException {
		String body;
		String type;
		int status = 200;
		cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		if (ex.getRequestURI().getPath().equals("/echo")) {
			String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><echo type=\"" + ex.getRequestHeaders().getFirst("Content-Type") + "\">" + in + "</echo>";
			type = "text/xml; charset=UTF-8";
		} else if (ex.getRequestURI().getPath().equals("/moved")) {
			ex.getResponseHeaders().add("Location", redirect);
			body = "moved";
			type = "text/plain";
			status = 302;
		} else if (ex.getRequestURI().getPath().equals("/page") && !"Basic dXNlcjpzZWNyZXQ=".equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
			body = "<html><body>no</body></html>";
			type = "text/html";
			status = 401;
		} else {
			ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
			body = "<html><head><title>Page</title></head><body><p>" + ex.getRequestURI().getRawQuery() + "<br></body></html>";
			type = "text/html; charset=UTF-8";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private static String[] settings(int port) {
		return new String[] { "PROTOCOL=HTTP", "HOST=127.0.0.1", "PORT=" + port, "TIMEOUT=5000" };
	}

	private Map run(String operation, String... settings) throws Exception {
		List<String> all = new ArrayList<>(Arrays.asList(settings));
		all.add("WEB_RESOUCE=web");
		if (!all.contains("AUTHENTICATION_MODE=AUTHENTICATION_BASIC")) {
			all.add("AUTHENTICATION_MODE=AUTHENTICATION_NONE");
		}
		return support.run(mgr, operation, resources, null, all.toArray(new String[0]));
	}

	private String page(String operation, String... more) throws Exception {
		List<String> all = new ArrayList<>(Arrays.asList("PATH=page", "METHOD=GET", "ENCODING=UTF-8",
				"PARAMETER_TABLE[0].NAMECOLUMN=q", "PARAMETER_TABLE[0].VALUECOLUMN=a b",
				"PARAMETER_TABLE[1].NAMECOLUMN=n", "PARAMETER_TABLE[1].VALUECOLUMN=1",
				"AUTHENTICATION_MODE=AUTHENTICATION_BASIC", "AUTHENTICATION_USER=user", "AUTHENTICATION_PASSWORD=" + Crypto.encrypt("secret")));
		all.addAll(Arrays.asList(more));
		Document doc = (Document) run(operation, all.toArray(new String[0])).get("main_data");
		return doc == null ? null : doc.getElementsByTagName("p").item(0).getTextContent().trim();
	}

	@Test
	void macroDataParamGetsPageAsXhtmlWithAuthAndCookie() throws Exception {
		assertEquals("q=a+b&n=1", page("macro_data_param"));
		page("macro_data_param");
		// The cookie the first answer set goes with the second request.
		assertEquals("null", cookies.get(0));
		assertTrue(cookies.get(1).contains("sid=abc"), cookies.get(1));
	}

	@Test
	void redirectToAnotherHostCarriesNoCredentials() throws Exception {
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		List<String> auth = new ArrayList<>();
		other.createContext("/", ex -> {
			auth.add(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
			byte[] bytes = "<html><body><p>there</p></body></html>".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html");
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		other.start();
		try {
			redirect = "http://localhost:" + other.getAddress().getPort() + "/there";
			assertEquals("there", page("macro_data_param", "PATH=moved"));
			assertEquals(Arrays.asList("null"), auth);
		} finally {
			other.stop(0);
		}
	}

	@Test
	void macroDataFilePostsFile() throws Exception {
		support.write("/in/post.xml", "<order>7</order>", "UTF-8");
		Document doc = (Document) run("macro_data_file", "PATH=/echo", "METHOD=POST", "POST_CONTENT_TYPE=text/xml",
				"POST_FILE_PATH=/in/post.xml").get("main_data");
		assertEquals("text/xml;charset=UTF-8", doc.getDocumentElement().getAttribute("type"));
		assertEquals("7", doc.getElementsByTagName("order").item(0).getTextContent());
	}

	@Test
	void macroDataFileFailureFillsTheErrorOutputs() {
		OperationException e = assertThrows(OperationException.class, () -> run("macro_data_file", "PATH=/page", "METHOD=GET",
				"POST_CONTENT_TYPE=text/xml", "POST_FILE_PATH=/in/post.xml"));
		assertEquals(e.getCause().getClass().getName(), e.getResult().get(IOConstraint.KEY_ERROR_TYPE));
	}

	@Test
	void macroFileParamPostsFormAndSavesBody() throws Exception {
		run("macro_file_param", "PATH=echo", "METHOD=POST", "ENCODING=UTF-8", "PARAMETER_TABLE[0].NAMECOLUMN=q",
				"PARAMETER_TABLE[0].VALUECOLUMN=x&y", "OUTPUT_FILE=/out/echo.xml", "SAVE_AS_XHTML=false");
		assertTrue(support.read("/out/echo.xml", "UTF-8").endsWith(
				"<echo type=\"application/x-www-form-urlencoded\">q=x%26y</echo>"), support.read("/out/echo.xml", "UTF-8"));
	}

	@Test
	void macroFileFileSavesAsXhtml() throws Exception {
		support.write("/in/post.txt", "hello", "UTF-8");
		run("macro_file_file", "PATH=echo", "METHOD=POST", "POST_CONTENT_TYPE=text/plain", "POST_FILE_PATH=/in/post.txt",
				"OUTPUT_FILE=/out/echo.xml", "SAVE_AS_XHTML=true");
		String saved = support.read("/out/echo.xml", "UTF-8");
		assertTrue(saved.contains("<echo type=\"text/plain\">hello</echo>"), saved);
	}

	@Test
	void answerWithoutContentTypeIsSaved() throws Exception {
		// 204 No Content: no body and no Content-Type header
		server.createContext("/none", ex -> {
			ex.sendResponseHeaders(204, -1);
			ex.close();
		});
		run("macro_file_param", "PATH=none", "METHOD=GET", "ENCODING=UTF-8", "OUTPUT_FILE=/out/none.txt", "SAVE_AS_XHTML=false");
		assertEquals("", support.read("/out/none.txt", "UTF-8"));
	}

	@Test
	void basicAuthOfLongCredentialsIsOneHeaderLine() throws Exception {
		String user = "nightly.import.operator";
		String password = "a-long-pass-phrase-of-forty-characters-0";
		assertEquals("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.US_ASCII)),
				new BasicSchemeAuthentication(user, password).getValue());
	}

	@Test
	void unauthorizedRequestFails() throws Exception {
		Exception e = assertThrows(Exception.class, () -> run("macro_data_param", "PATH=page", "METHOD=GET", "ENCODING=UTF-8"));
		assertTrue(String.valueOf(e.getMessage()).contains("401"), String.valueOf(e.getMessage()));
	}

	@Test
	void connectTestReachesServerOrNamesFailure() throws Exception {
		assertEquals(0, connectTest(server.getAddress().getPort()).getType());
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		assertEquals(1, connectTest(closed).getType());
	}

	@Test
	void dataSpecificationAppliesRuleFile() throws Exception {
		// The migration kit's operation, registered as the component does when the kit is installed.
		DataProcessingComponentManager compat = support.register("web_adapter",
				new ResourceFactory[] { new WebRuleDefinitionResourceFactory() }, new DataSpecificationOperationFactory());
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list?id=42";
		support.write("/rules/list.wrd", "<rules><rule sheet-no=\"1\" base-url=\"" + url + "\"><source>//*[local-name()='p']</source>"
				+ "<destination>/result/first</destination></rule></rules>", "UTF-8");
		Map<String, ResourceComponent> rules = new HashMap<>();
		rules.put("rules", support.resource(compat, "web_rule_definition", "TARGET_URL=" + url, "INPUT_HTML_ENCODING=UTF-8",
				"TARGET_RULE_FILE=/rules/list.wrd"));
		Document doc = (Document) support.run(compat, "data_specification", rules, (Map) null, "WEB_RULE_DEFINITION=rules").get("main_data");
		assertEquals("id=42", doc.getElementsByTagName("first").item(0).getTextContent());
	}

	@Test
	void dataSpecificationReadsACreatedAnswer() throws Exception {
		server.createContext("/created", ex -> {
			byte[] bytes = "<html><body><p>made</p></body></html>".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/html");
			ex.sendResponseHeaders(201, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		assertEquals("made", specify("/created", "/result/first").getElementsByTagName("first").item(0).getTextContent());
	}

	@Test
	void dataSpecificationRefusesADestinationItCannotCreate() {
		Exception e = assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> assertThrows(Exception.class, () -> specify("/list?id=42", "/result/first[@kind='a']")));
		assertTrue(String.valueOf(e.getMessage()).contains("child::first[@kind='a']"), String.valueOf(e.getMessage()));
	}

	/** Runs data_specification with one rule: the p of the page at path into destination. */
	private Document specify(String path, String destination) throws Exception {
		DataProcessingComponentManager compat = support.register("web_adapter",
				new ResourceFactory[] { new WebRuleDefinitionResourceFactory() }, new DataSpecificationOperationFactory());
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		support.write("/rules/one.wrd", "<rules><rule sheet-no=\"1\" base-url=\"" + url + "\"><source>//*[local-name()='p']</source>"
				+ "<destination>" + destination + "</destination></rule></rules>", "UTF-8");
		Map<String, ResourceComponent> rules = new HashMap<>();
		rules.put("rules", support.resource(compat, "web_rule_definition", "TARGET_URL=" + url, "INPUT_HTML_ENCODING=UTF-8",
				"TARGET_RULE_FILE=/rules/one.wrd"));
		return (Document) support.run(compat, "data_specification", rules, (Map) null, "WEB_RULE_DEFINITION=rules").get("main_data");
	}

	private DialogResponse connectTest(int port) throws Exception {
		ResourceConfiguratorComponent configurator = mgr.createResourceConfiguratorComponent("web_server",
				support.connection(new HashMap<>()), null);
		configurator.init(AdapterTestSupport.properties(settings(port)));
		return (DialogResponse) configurator.getActionHandler("CONNECT_TEST")
				.actionPerformed(null, null, configurator.getConfigurator()).getActionResponse();
	}
}
