/*
 * Exercises the web services adapter's get_data operation end to end against a SOAP endpoint
 * served by a JDK HttpServer on a free loopback port. The /ws context answers GET with a WSDL
 * whose address is /ws itself, and POST with handle; /bad returns an empty definitions element.
 * run creates a wsdl_format resource from /ws?wsdl and builds an echo body from the given items.
 * It then calls get_data with basic authentication, one attachment to send, and received
 * attachments saved sequentially under /out. handle parses the request, whether multipart or
 * plain, then either faults or echoes, returning attachments in a multipart/related reply.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.BodyPart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.axis.AxisFault;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * get_data through the adapter runtime against a SOAP endpoint served here: it answers each item
 * it was sent in upper case, with the WS-Security user name, and hands back the attachments it
 * received; the item "fail" gets a SOAP fault.
 */
class WebServicesAdapterTest {

	/**
	 * SOAP 1.1 envelope namespace, used for both the normal reply and the fault.
	 */
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	@TempDir
	Path root;

	private HttpServer server;
	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;

	@BeforeEach
	void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws", this::handle);
		// Well-formed XML that defines no service, so creating a resource from it is expected to
		// fail.
		server.createContext("/bad", exchange -> reply(exchange, 200, "text/xml", "<definitions/>".getBytes()));
		server.start();
		support = new AdapterTestSupport(root.toFile());
		// the factories the component hands out once its licence check has passed
		mgr = support.register("webservices_adapter", new WebServicesAdapterModuleComponent().getResourceFactories(),
				new GetWebServicesOperationFactory());
	}

	@AfterEach
	void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private Map run(String... items) throws Exception {
		Map<String, ResourceComponent> resources = new HashMap<>();
		// A new resource is created for each call, from this server's WSDL URL and port.
		resources.put("ws", support.resource(mgr, "wsdl_format", "URI=" + url("/ws?wsdl"), "NETWORK=true", "TIMEOUT=30"));
		StringBuilder body = new StringBuilder("<echo xmlns=\"urn:echo\">");
		for (String item : items) {
			body.append("<item>").append(item).append("</item>");
		}
		// The attachment file is written on every run; its content "attached" is what comes back
		// and is saved under /out.
		support.write("/in/a.txt", "attached", "UTF-8");
		return support.run(mgr, "get_data", resources, AdapterTestSupport.input(XMLUtil.parseString(body + "</echo>")),
				"WSDL_RESOURCE=ws", "SERVICES_NAME=EchoService", "PORT_NAME=EchoPort", "OPERATION_NAME=echo",
				"KEY_SECURITY_USING_AUTHENTICATION=VALUE_SECURITY_USE_BASIC_AUTHENTICATION",
				"KEY_SECURITY_AUTHENTICATION_USER_NAME=alice", "KEY_SECURITY_AUTHENTICATION_PASSWORD=" + Crypto.encrypt("secret"),
				"ATTACH_SEND_TABLE[0].ATTACH_SEND_COLUMN_FILE_PATH=/in/a.txt", "ATTACH_SEND_TABLE[0].ATTACH_SEND_COLUMN_CONTENT_ID=a1",
				"ATTACH_RECV_ENABLED=true", "ATTACH_RECV_DIRECTORY=/out", "ATTACH_RECV_OVERWRITE=ATTACH_RECV_OVERWRITE_SEQUENTIAL");
	}

	@Test
	void getDataCallsTheOperationWithTheSecurityHeaderAndAttachments() throws Exception {
		// A file of the same name already sits in /out, so the sequential overwrite mode has to
		// choose another name.
		support.write("/out/a.txt", "old", "UTF-8");
		Map out = run("apple", "pear");
		Document doc = XmlFrameworkUtil.toDocument(out.get("main_data"));
		NodeList results = doc.getElementsByTagNameNS("urn:echo", "result");
		assertEquals(2, results.getLength());
		assertEquals("APPLE", results.item(0).getTextContent());
		assertEquals("PEAR", results.item(1).getTextContent());
		assertEquals("alice", doc.getElementsByTagNameNS("urn:echo", "user").item(0).getTextContent());
		// the attachment came back and was saved beside the existing file under a numbered name
		assertEquals("/out/a_1.txt", out.get("attachment_path"));
		assertEquals("attached", support.read("/out/a_1.txt", "UTF-8"));
	}

	@Test
	void soapFaultIsRaised() throws Exception {
		// The item "fail" makes the handler answer 500 with a fault, which surfaces as an
		// AxisFault carrying the fault string.
		AxisFault fault = assertThrows(AxisFault.class, () -> run("fail"));
		assertEquals("no such item", fault.getFaultString());
	}

	@Test
	void invalidWsdlIsRefused() {
		assertThrows(Exception.class, () -> support.resource(mgr, "wsdl_format", "URI=" + url("/bad"), "NETWORK=true"));
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		try {
			// Any GET is taken as a WSDL request, whatever its query string.
			if ("GET".equals(exchange.getRequestMethod())) {
				reply(exchange, 200, "text/xml", wsdl().getBytes(StandardCharsets.UTF_8));
				return;
			}
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] request = exchange.getRequestBody().readAllBytes();
			List<BodyPart> attachments = new ArrayList<>();
			// A multipart request carries the SOAP envelope in part 0 and the attachments in parts
			// 1 onward; a plain request body is the envelope itself.
			if (contentType.startsWith("multipart/")) {
				MimeMultipart parts = new MimeMultipart(new ByteArrayDataSource(request, contentType));
				request = parts.getBodyPart(0).getInputStream().readAllBytes();
				for (int i = 1; i < parts.getCount(); i++) {
					attachments.add(parts.getBodyPart(i));
				}
			}
			Document envelope = XMLUtil.parseStream(new java.io.ByteArrayInputStream(request));
			StringBuilder answer = new StringBuilder();
			NodeList items = envelope.getElementsByTagNameNS("urn:echo", "item");
			for (int i = 0; i < items.getLength(); i++) {
				String item = items.item(i).getTextContent();
				// A "fail" item ends the handler at once, so items after it are not echoed and
				// only the fault is sent.
				if (item.equals("fail")) {
					reply(exchange, 500, "text/xml", ("<e:Envelope xmlns:e=\"" + SOAP + "\"><e:Body><e:Fault><faultcode>e:Client</faultcode>"
							+ "<faultstring>no such item</faultstring></e:Fault></e:Body></e:Envelope>").getBytes(StandardCharsets.UTF_8));
					return;
				}
				answer.append("<result>").append(item.toUpperCase()).append("</result>");
			}
			// Matches Username in any namespace and takes the first one found; its text goes back
			// in the user element.
			Element user = (Element) envelope.getElementsByTagNameNS("*", "Username").item(0);
			String xml = "<e:Envelope xmlns:e=\"" + SOAP + "\"><e:Body><echoResponse xmlns=\"urn:echo\">" + answer + "<user>"
					+ user.getTextContent() + "</user></echoResponse></e:Body></e:Envelope>";
			if (attachments.isEmpty()) {
				reply(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
				return;
			}
			// Each attachment keeps its data and content ID. The file name is fixed at a.txt, the
			// name the test then expects to be saved under /out.
			MimeMultipart response = new MimeMultipart("related");
			MimeBodyPart soap = new MimeBodyPart();
			soap.setContent(xml, "text/xml; charset=utf-8");
			response.addBodyPart(soap);
			for (BodyPart attachment : attachments) {
				MimeBodyPart part = new MimeBodyPart();
				part.setDataHandler(attachment.getDataHandler());
				part.setContentID(((MimeBodyPart) attachment).getContentID());
				part.setFileName("a.txt");
				response.addBodyPart(part);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			response.writeTo(bytes);
			// Runs of whitespace in the multipart content type, including folded lines, become
			// single spaces so the value fits on one HTTP header line; type="text/xml" is
			// appended.
			reply(exchange, 200, response.getContentType().replaceAll("\\s+", " ") + "; type=\"text/xml\"", bytes.toByteArray());
		} catch (Exception e) {
			// Any parse or MIME error becomes a 400 whose body is the exception text.
			reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Sets rather than adds Content-Type, so each reply carries a single value; try-with-resources
	 * closes the body stream, which ends the exchange.
	 */
	private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * A document/literal WSDL whose echo operation takes a list of item strings and returns a list
	 * of result strings plus one user. Its service and port names match the SERVICES_NAME and
	 * PORT_NAME settings in run, and its address points back at /ws on this server.
	 */
	private String wsdl() {
		return "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:echo\" targetNamespace=\"urn:echo\">"
				+ "<types><xsd:schema targetNamespace=\"urn:echo\" elementFormDefault=\"qualified\">"
				+ "<xsd:element name=\"echo\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"item\" type=\"xsd:string\" maxOccurs=\"unbounded\"/></xsd:sequence></xsd:complexType></xsd:element>"
				+ "<xsd:element name=\"echoResponse\"><xsd:complexType><xsd:sequence>"
				+ "<xsd:element name=\"result\" type=\"xsd:string\" maxOccurs=\"unbounded\"/><xsd:element name=\"user\" type=\"xsd:string\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema></types>"
				+ "<message name=\"echoRequest\"><part name=\"parameters\" element=\"tns:echo\"/></message>"
				+ "<message name=\"echoResponse\"><part name=\"parameters\" element=\"tns:echoResponse\"/></message>"
				+ "<portType name=\"EchoPortType\"><operation name=\"echo\"><input message=\"tns:echoRequest\"/>"
				+ "<output message=\"tns:echoResponse\"/></operation></portType>"
				+ "<binding name=\"EchoBinding\" type=\"tns:EchoPortType\">"
				+ "<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
				+ "<operation name=\"echo\"><soap:operation soapAction=\"urn:echo#echo\"/><input><soap:body use=\"literal\"/></input>"
				+ "<output><soap:body use=\"literal\"/></output></operation></binding>"
				+ "<service name=\"EchoService\"><port name=\"EchoPort\" binding=\"tns:EchoBinding\">"
				+ "<soap:address location=\"" + url("/ws") + "\"/></port></service></definitions>";
	}
}
