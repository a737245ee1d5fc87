package com.zenlatix.ds.dp.web.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** HttpConnection against a JDK HttpServer that records the request it had. */
class HttpConnectionTest {

	private HttpServer server;
	/** The method, Content-Type and body of the last request the server had. */
	private String method;
	private String contentType;
	private String body;

	@BeforeEach
	void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
	}

	private void answer(HttpExchange ex) throws java.io.IOException {
		method = ex.getRequestMethod();
		contentType = ex.getRequestHeaders().getFirst("Content-Type");
		body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		byte[] bytes = "ok".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private HttpConnection connection() throws Exception {
		return new HttpConnection(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/item"));
	}

	@Test
	void putRequestGoesOutAsPut() throws Exception {
		HttpConnection con = connection();
		HttpRequest req = (HttpRequest) con.getRequest();
		req.setMethod("PUT");
		req.setData("name=a");
		con.send(req);
		assertEquals("PUT", method);
	}

	@Test
	void contentTypeOfTheHeaderIsSent() throws Exception {
		HttpConnection con = connection();
		HttpRequest req = (HttpRequest) con.getRequest();
		req.setMethod("POST");
		req.getHttpHeader().setContentType("text/plain; charset=UTF-8");
		req.setData("caf\u00e9");
		con.send(req);
		assertEquals("text/plain; charset=UTF-8", contentType);
	}

	@Test
	void formBodyIsSentAsForm() throws Exception {
		HttpConnection con = connection();
		HttpRequest req = (HttpRequest) con.getRequest();
		req.setMethod("POST");
		req.setData(Collections.singletonMap("name", "a b"));
		con.send(req);
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", contentType);
		assertEquals("name=a+b", body);
	}

	@Test
	void redirectThatIsNotFollowedGivesAnErrorResponse() throws Exception {
		server.createContext("/moved", ex -> {
			ex.getResponseHeaders().add("Location", "https://127.0.0.1:1/");
			ex.sendResponseHeaders(302, -1);
			ex.close();
		});
		HttpConnection con = new HttpConnection(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/moved"));
		assertEquals(302, ((HttpErrorResponse) con.send(null)).getResponseCode());
	}
}
