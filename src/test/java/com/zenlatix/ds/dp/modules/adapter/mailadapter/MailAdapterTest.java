package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationComponent;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.mailutil.MailUtilAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The mail adapter's operations against GreenMail (SMTP and POP3 on free ports of this machine);
 * each hands off to the mail_util_adapter module through the connection manager, as on the server.
 */
class MailAdapterTest {

	@TempDir
	Path root;

	private GreenMail mail;
	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;

	@BeforeEach
	void setUp() throws Exception {
		// Port 0 lets each server take a free port; tests read the real ports back through
		// getSmtp, getPop3 and getImap.
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "pop3"),
			new ServerSetup(0, "127.0.0.1", "imap") });
		mail.start();
		mail.setUser("bob@example.com", "bob", "secret");
		support = new AdapterTestSupport(root.toFile());
		DataProcessingComponentManager util = support.register("mail_util_adapter",
				new MailUtilAdapterModuleComponent().getOperationFactories());
		support.proxies.put(EnvironmentManager.class, proxy(EnvironmentManager.class, (m, a) -> new HashMap()));
		// Every method of the connection manager proxy returns a connection proxy. On that
		// connection only createOperation answers, taking the operation name from its third
		// argument and the properties from its fourth; every other method returns null.
		support.proxies.put(DataProcessingConnectionManager.class, proxy(DataProcessingConnectionManager.class,
				(m, a) -> proxy(DataProcessingConnection.class, (m2, a2) -> m2.getName().equals("createOperation")
						? operation(util, (String) a2[2], (Properties) a2[3]) : null)));
		mgr = support.register("mail_adapter",
				new ResourceFactory[] { new SendMailResourceFactory(), new ReceivePop3MailResourceFactory(), new ReceiveImap4MailResourceFactory() },
				new SendMailOperationFactory(), new SendMailWithMessageOperationFactory(), new ReceivePop3MailOperationFactory(),
				new ReceiveImap4MailOperationFactory());
	}

	@AfterEach
	void tearDown() {
		mail.stop();
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.util.function.BiFunction<java.lang.reflect.Method, Object[], Object> body) {
		// Casts the JDK proxy to T; the handler ignores the proxy instance and passes only the
		// method and the arguments to body.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> body.apply(m, a));
	}

	/** The util module's operation, as the connection hands it out. */
	private DataProcessingOperation operation(DataProcessingComponentManager util, String name, Properties props) {
		// Only execute does work: each call creates a fresh util operation component, inits it
		// with the captured properties, runs it on the first argument and closes it in finally;
		// every other method returns null.
		return proxy(DataProcessingOperation.class, (m, a) -> {
			try {
				if (m.getName().equals("execute")) {
					OperationComponent op = util.createOperationComponent(name, support.connection(new HashMap<>()));
					op.init(props);
					try {
						return op.execute((Map) a[0]);
					} finally {
						op.close();
					}
				}
				return null;
			} catch (Exception e) {
				// BiFunction.apply cannot throw checked exceptions, so failures of the util module
				// are wrapped in RuntimeException.
				throw new RuntimeException(e);
			}
		});
	}

	private Map<String, ResourceComponent> server(String resource, int port, String password) throws Exception {
		Map<String, ResourceComponent> resources = new HashMap<>();
		// Send and receive credentials get the same user and encrypted password, so one helper
		// serves the SMTP, POP3 and IMAP resources.
		resources.put("mail", support.resource(mgr, resource, "HOST=127.0.0.1", "PORT=" + port, "USER=bob",
				"PASSWORD=" + Crypto.encrypt(password), "RECV_USER=bob", "RECV_PASSWORD=" + Crypto.encrypt(password),
				"CONNECTION_TIMEOUT=5000"));
		return resources;
	}

	@Test
	void putSmtpSendsToEveryRecipientAndGetPop3ReadsThem() throws Exception {
		// Writes the file that ATTACH[0].FILE_PATH names, /data/note.txt, into the support's
		// storage.
		support.write("/data/note.txt", "attached", "UTF-8");
		support.run(mgr, "put_smtp", server("mail_smtpserver", mail.getSmtp().getPort(), "secret"), (Map) null, "SERVER=mail",
				"FROM_ADDRESS=alice@example.com", "TO_ADDRESS[0].SEND_ADDRESS=bob@example.com", "TO_ADDRESS[0].SEND_KIND=TO",
				"TO_ADDRESS[1].SEND_ADDRESS=carol@example.com", "TO_ADDRESS[1].SEND_KIND=CC", "SUBJECT=Hello",
				"BODY=Two recipients", "ATTACH[0].FILE_PATH=/data/note.txt", "SMTP_AUTHENTICATION_MODE=SMTP_AUTH_MODE_NONE");
		MimeMessage[] received = mail.getReceivedMessages();
		// GreenMail keeps one copy per recipient, bob as TO and carol as CC, so two messages.
		assertEquals(2, received.length);
		assertEquals("Hello", received[0].getSubject());

		Map out = support.run(mgr, "get_pop3", server("mail_pop3server", mail.getPop3().getPort(), "secret"), (Map) null,
				"RECV_POP3_SERVER=mail", "RECV_DELETE=MAIL_DELETE_NO", "RECV_USER=bob",
				"RECV_PASSWORD=" + Crypto.encrypt("secret"));
		// bob's POP3 mailbox holds only his copy, so count is 1.
		assertEquals(1, out.get("count"));
		// main_data is a DOM document with subject and body elements.
		Document doc = (Document) out.get("main_data");
		assertEquals("Hello", doc.getElementsByTagName("subject").item(0).getTextContent());
		assertTrue(doc.getElementsByTagName("body").item(0).getTextContent().contains("Two recipients"));
	}

	@Test
	void putSmtpWithMessageSendsTheGivenMessageAndGetImap4ReadsIt() throws Exception {
		// The message as raw text: headers, a blank line, then the body, with CRLF line ends, and
		// two To addresses.
		String raw = "From: alice@example.com\r\nTo: bob@example.com, dave@example.com\r\nSubject: Raw\r\n\r\nAs written\r\n";
		support.run(mgr, "put_smtp_with_message", server("mail_smtpserver", mail.getSmtp().getPort(), "secret"),
				AdapterTestSupport.input(raw), "SERVER=mail", "FROM_ADDRESS=alice@example.com", "SMTP_AUTHENTICATION_MODE=SMTP_AUTH_MODE_NONE");
		// One copy for each To address, bob and dave, so two received.
		assertEquals(2, mail.getReceivedMessages().length);
		Map out = support.run(mgr, "get_imap4", server("mail_imap4server", mail.getImap().getPort(), "secret"), (Map) null,
				"RECV_IMAP4_SERVER=mail", "RECV_DELETE=MAIL_DELETE_NO", "RECV_USER=bob", "RECV_PASSWORD=" + Crypto.encrypt("secret"));
		// bob's IMAP mailbox returns the message with subject Raw.
		assertEquals("Raw", ((Document) out.get("main_data")).getElementsByTagName("subject").item(0).getTextContent());
	}

	@Test
	void wrongPasswordIsRefused() {
		// Both the resource and the settings carry the wrong password; any Exception passes.
		assertThrows(Exception.class, () -> support.run(mgr, "get_pop3",
				server("mail_pop3server", mail.getPop3().getPort(), "wrong"), (Map) null, "RECV_POP3_SERVER=mail", "RECV_USER=bob",
				"RECV_PASSWORD=" + Crypto.encrypt("wrong")));
	}
}
