package com.zenlatix.ds.dp.modules.adapter.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** The JMS adapter's operations against an in-JVM ActiveMQ broker, reached through its JNDI factory. */
class JMSAdapterTest {

	@TempDir
	Path root;

	private BrokerService broker;
	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;

	@BeforeEach
	void setUp() throws Exception {
		broker = new BrokerService();
		broker.setBrokerName("nw");
		// Non-persistent, so queued messages do not outlast the broker that tearDown stops.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		support = new AdapterTestSupport(root.toFile());
		mgr = support.register("jms_adapter",
				new ResourceFactory[] { new QueueConnectionResourceFactory(), new TopicConnectionResourceFactory() },
				new GetJMSOperationFactory("jms_adapter:.*_connection"), new PutJMSOperationFactory("jms_adapter:.*_connection"));
	}

	@AfterEach
	void tearDown() throws Exception {
		// Stops the broker after each test, so the next setUp can start a new one under the same
		// name.
		broker.stop();
	}

	private Map<String, ResourceComponent> connection(String resource, String factoryKey, String nameKey, String name)
			throws Exception {
		Map<String, ResourceComponent> resources = new HashMap<>();
		// factoryKey and nameKey let one helper build both queue and topic resources;
		// ConnectionFactory is the JNDI name looked up for the factory, and name is the
		// destination.
		resources.put("jms", support.resource(mgr, resource, "SUPPORT_XA=false",
				"INITIAL_CONTEXT_FACTORY=org.apache.activemq.jndi.ActiveMQInitialContextFactory",
				"CONTEXT_PROVIDER_URL=vm://nw?create=false", factoryKey + "=ConnectionFactory", nameKey + "=" + name));
		return resources;
	}

	private Map<String, ResourceComponent> queue(String name) throws Exception {
		return connection("queue_connection", "QUEUE_CONNECTION_FACTORY", "QUEUE_DESTINATION_NAME", name);
	}

	private static Document xml(String text) throws Exception {
		// A default DocumentBuilderFactory, which is not namespace-aware, parses the text from a
		// StringReader.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new java.io.StringReader(text)));
	}

	private static String text(String body) {
		// Wraps body in the message, head and body structure with messageType TextMessage that
		// put_data's input uses here.
		return "<message><head><messageType>TextMessage</messageType></head><body>" + body + "</body></message>";
	}

	@Test
	void putDataSendsEachMessageAndGetDataReceivesThemInOrder() throws Exception {
		// The dynamicQueues/ prefix makes the ActiveMQ JNDI context create the orders queue when
		// it is looked up; both messages go in one messages document.
		support.run(mgr, "put_data", queue("dynamicQueues/orders"),
				AdapterTestSupport.input(xml("<messages>" + text("first") + text("second") + "</messages>")), "CONNCTION=jms",
				"SENT_AS_XML_DOC=false");
		// Each get_data call builds its own queue resource; the first asks for Text Message and
		// the second for Any Message, and queue order makes them first then second.
		String first = XMLUtil.toString((Document) support.run(mgr, "get_data", queue("dynamicQueues/orders"), (Map) null,
				"CONNCTION=jms", "MESSAGE_TYPE=Text Message").get("main_data"));
		String second = XMLUtil.toString((Document) support.run(mgr, "get_data", queue("dynamicQueues/orders"), (Map) null,
				"CONNCTION=jms", "MESSAGE_TYPE=Any Message").get("main_data"));
		assertTrue(first.contains("first"), first);
		assertTrue(second.contains("second"), second);
	}

	@Test
	void getDataSubscribesToATopicForThePeriod() throws Exception {
		// A plain ActiveMQ connection publishes, since a non-durable topic subscriber only gets
		// messages sent while it is subscribed.
		Connection c = new ActiveMQConnectionFactory("vm://nw?create=false").createConnection();
		c.start();
		Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageProducer producer = s.createProducer(s.createTopic("news"));
		// Sends up to 20 messages 100 ms apart, about two seconds in all, and stops early once
		// interrupted.
		Thread publisher = new Thread(() -> {
			try {
				for (int i = 0; i < 20 && !Thread.currentThread().isInterrupted(); i++) {
					TextMessage m = s.createTextMessage("news " + i);
					producer.send(m);
					Thread.sleep(100);
				}
			} catch (Exception e) {
				// the subscriber has what it needs
			}
		});
		publisher.start();
		try {
			// get_data is given TOPIC_SUBSCRIPTION_PERIOD=3000 while the publisher is still
			// sending; the assertion needs only one news message in the result.
			Map out = support.run(mgr, "get_data",
					connection("topic_connection", "TOPIC_CONNECTION_FACTORY", "TOPIC_DESTINATION_NAME", "dynamicTopics/news"),
					(Map) null, "CONNCTION=jms", "MESSAGE_TYPE=Text Message", "TOPIC_SUBSCRIPTION_PERIOD=3000");
			assertTrue(XMLUtil.toString((Document) out.get("main_data")).contains("news "));
		} finally {
			// interrupt ends the publisher's loop or its sleep, and join waits for it before its
			// connection is closed.
			publisher.interrupt();
			publisher.join();
			c.close();
		}
	}

	@Test
	void unknownQueueIsAnError() {
		// The name lacks the dynamicQueues/ prefix, and the run is expected to throw; any
		// Exception passes.
		assertThrows(Exception.class, () -> support.run(mgr, "get_data", queue("noSuchQueue"), (Map) null, "CONNCTION=jms",
				"MESSAGE_TYPE=Any Message"));
	}
}
