package com.zenlatix.ds.dp.modules.adapter.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The FTP adapter's operations against Apache FtpServer (FTP) and Apache MINA SSHD (SFTP). */
class FTPAdapterTest {

	/**
	 * JUnit creates a new directory for each test, so the remote files, local data, user file and
	 * host key never carry over from one test to the next.
	 */
	@TempDir
	Path root;

	private File remote;
	private AdapterTestSupport support;
	private DataProcessingComponentManager mgr;
	private FtpServer ftp;
	private SshServer sftp;
	/**
	 * Set by startFtp to the port it found free; the SFTP port is instead read back from
	 * sftp.getPort().
	 */
	private int ftpPort;

	@BeforeEach
	void setUp() throws Exception {
		// FTP users get this folder as home and the SFTP file system is rooted here, so "/a.txt"
		// names the same file over both protocols.
		remote = root.resolve("remote").toFile();
		remote.mkdirs();
		Files.writeString(new File(remote, "a.txt").toPath(), "alpha");
		Files.writeString(new File(remote, "b.txt").toPath(), "beta");
		support = new AdapterTestSupport(root.resolve("ds").toFile());
		mgr = support.register("ftp_adapter", new ResourceFactory[] { new FTPAdapterResourceFactory() },
				new RetrieveListWithDataOperationFactory(), new RetrieveListOperationFactory(), new UpdateOperationFactory(),
				new DeleteOperationFactory(), new RenameOperationFactory());

		// A null keystore gives a plain FTP listener; the FTPS test stops this server and starts a
		// new one.
		ftp = startFtp(null);

		sftp = SshServer.setUpDefaultServer();
		sftp.setHost("127.0.0.1");
		// Port 0 lets the operating system choose a free port, which server() later reads with
		// sftp.getPort().
		sftp.setPort(0);
		// The host key is generated on first start and kept in host.ser inside the temp directory.
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolve("host.ser")));
		// Only user/pass is accepted, the same account the FTP server is given, so one credential
		// pair works for both types.
		sftp.setPasswordAuthenticator((u, p, s) -> "user".equals(u) && "pass".equals(p));
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(remote.toPath()));
		sftp.start();
	}

	/** An FTP server on a free port of this machine over the remote folder, FTPS (explicit) with a keystore. */
	private FtpServer startFtp(File keystore) throws Exception {
		// Binding a ServerSocket to port 0 and closing it yields a free port number, which is then
		// given to the FTP listener.
		try (ServerSocket s = new ServerSocket(0)) {
			ftpPort = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		// With a keystore the listener gets an SSL configuration from the PKCS12 file with
		// password "secret", which must match the store password used with keytool.
		if (keystore != null) {
			SslConfigurationFactory ssl = new SslConfigurationFactory();
			ssl.setKeystoreFile(keystore);
			ssl.setKeystorePassword("secret");
			ssl.setKeystoreType("PKCS12");
			listener.setSslConfiguration(ssl.createSslConfiguration());
		}
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		File userFile = root.resolve("users.properties").toFile();
		// Creates the empty user file on first start; on the FTPS restart the file already exists
		// and createNewFile leaves it as it is.
		userFile.createNewFile();
		users.setFile(userFile);
		// Clear-text encryption stores and compares "pass" as written, with no hashing.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		factory.setUserManager(users.createUserManager());
		BaseUser user = new BaseUser();
		user.setName("user");
		user.setPassword("pass");
		user.setHomeDirectory(remote.getPath());
		// WritePermission lets this user upload, delete and rename; Apache FtpServer refuses those
		// commands without it.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	@AfterEach
	void tearDown() throws Exception {
		// ftp is still null if setUp failed before the FTP server started, so it is stopped only
		// when set.
		if (ftp != null) {
			ftp.stop();
		}
		sftp.stop();
		// Writes compat.232=false back through the same loader path, so the true value set by the
		// compatibility test is replaced before the next test runs.
		loadAdapterProperties("compat.232=false");
	}

	private Map<String, ResourceComponent> server(String type, String password) throws Exception {
		// "SFTP" selects the SSHD port; any other type, such as "NORMAL", selects the FTP port.
		int port = "SFTP".equals(type) ? sftp.getPort() : ftpPort;
		Map<String, ResourceComponent> resources = new HashMap<>();
		// The password goes through Crypto.encrypt because PWD holds the encrypted form;
		// server("NORMAL", "wrong") therefore carries an encrypted "wrong".
		resources.put("srv", support.resource(mgr, "ftp_server", "SERVER=127.0.0.1", "PORT=" + port, "USER=user",
				"PWD=" + Crypto.encrypt(password), "ENCODING_ON_SERVER=UTF-8", "GET_MODE=PASSIVE", "KEY_SECURITY_TYPE=" + type,
				"TIME_OUT_BY_RESOURCE=10000"));
		return resources;
	}

	private Map run(String operation, String type, String... settings) throws Exception {
		// The caller's settings come first, followed by four fixed ones; for example, three
		// settings give an array of seven with SERVER=srv at index 3.
		String[] all = new String[settings.length + 4];
		System.arraycopy(settings, 0, all, 0, settings.length);
		// SERVER names the "srv" key of the resource map that server() builds.
		all[settings.length] = "SERVER=srv";
		all[settings.length + 1] = "FORCE=true";
		all[settings.length + 2] = "DATE_OPTION=EXCLUDE";
		all[settings.length + 3] = "PATH_CONFIG[0].DATA_TYPE=BINARY";
		return support.run(mgr, operation, server(type, "pass"), null, all);
	}

	/** The adapter's settings as the module class loader gives them. */
	private void loadAdapterProperties(String line) throws Exception {
		// Writes the single line as META-INF/adapter.properties in a temp module folder so
		// FTPAdapterProperties.load can read it through a class loader.
		File dir = root.resolve("module").toFile();
		new File(dir, "META-INF").mkdirs();
		Files.writeString(new File(dir, "META-INF/adapter.properties").toPath(), line + "\n");
		// A null parent limits lookups to the bootstrap loader and this folder, so no
		// adapter.properties elsewhere on the test class path is seen.
		ClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, null);
		// The proxy context answers getClassLoader with the loader above and returns null from
		// every other method.
		FTPAdapterProperties.load((DataProcessingModuleContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DataProcessingModuleContext.class }, (p, m, a) -> m.getName().equals("getClassLoader") ? loader : null));
	}

	@Test
	void retrieveListWithDataDownloadsEveryMatchOverFtp() throws Exception {
		// Creates the local target folder under the support data root before the download.
		support.file("/in").mkdirs();
		Map out = run("retrieve_list_with_data", "NORMAL", "DIR_OPTION=IGNORE", "PATH_CONFIG[0].REMOTE_PATH=/*.txt",
				"PATH_CONFIG[0].LOCAL_PATH=/in");
		assertEquals(2, out.get("file_count"));
		assertEquals("alpha", support.read("/in/a.txt", "UTF-8"));
		assertEquals("beta", support.read("/in/b.txt", "UTF-8"));
	}

	@Test
	void retrieveListListsFilesAndDirectoriesOverSftp() throws Exception {
		// Adds a directory so the listing of "/" holds two files and one directory.
		new File(remote, "sub").mkdir();
		Map out = run("retrieve_list", "SFTP", "DIR_OPTION=SPECIFIED_ONLY", "PATH_CONFIG[0].REMOTE_PATH=/");
		assertEquals(2, out.get("file_count"));
		assertEquals(1, out.get("directory_count"));
		NodeList names = ((Document) out.get("main_data")).getElementsByTagName("pathname");
		// The remote attributes go into a set, so the check does not depend on the listing order.
		Set<String> remotes = new HashSet<>();
		for (int i = 0; i < names.getLength(); i++) {
			remotes.add(((Element) names.item(i)).getAttribute("remote"));
		}
		assertEquals(new HashSet<>(Arrays.asList("/a.txt", "/b.txt", "/sub")), remotes);
	}

	@Test
	void modifyDataUploadsLocalFilesOverFtp() throws Exception {
		support.write("/out/x.txt", "ex", "UTF-8");
		support.write("/out/y.txt", "why", "UTF-8");
		Map out = run("modify_data", "NORMAL", "DIR_OPTION=IGNORE", "PATH_CONFIG[0].LOCAL_PATH=/out/*.txt",
				"PATH_CONFIG[0].REMOTE_PATH=/");
		assertEquals(2, out.get("file_count"));
		assertEquals("why", Files.readString(new File(remote, "y.txt").toPath()));
	}

	@Test
	void deleteDataRemovesMatchesOverSftp() throws Exception {
		Map out = run("delete_data", "SFTP", "DIR_OPTION=IGNORE", "PATH_CONFIG[0].REMOTE_PATH=/*.txt");
		assertEquals(2, out.get("file_count"));
		assertFalse(new File(remote, "a.txt").exists());
		assertFalse(new File(remote, "b.txt").exists());
	}

	@Test
	void renameDataRenamesEachRowOverFtp() throws Exception {
		// Each PATH_CONFIG row renames one file: a.txt becomes c.txt and b.txt becomes d.txt.
		run("rename_data", "NORMAL", "PATH_CONFIG[0].PATH_BEFORE=/a.txt", "PATH_CONFIG[0].PATH_AFTER=/c.txt",
				"PATH_CONFIG[1].PATH_BEFORE=/b.txt", "PATH_CONFIG[1].PATH_AFTER=/d.txt");
		assertTrue(new File(remote, "c.txt").exists());
		assertTrue(new File(remote, "d.txt").exists());
		assertFalse(new File(remote, "a.txt").exists());
	}

	@Test
	void compatibilityClientDownloadsAndUploads() throws Exception {
		// Switches the adapter to the compat.232 client before both operations run; tearDown
		// switches it back.
		loadAdapterProperties("compat.232=true");
		support.file("/in").mkdirs();
		run("retrieve_list_with_data", "NORMAL", "DIR_OPTION=IGNORE", "PATH_CONFIG[0].REMOTE_PATH=/*.txt",
				"PATH_CONFIG[0].LOCAL_PATH=/in");
		assertEquals("beta", support.read("/in/b.txt", "UTF-8"));
		support.write("/out/z.txt", "zed", "UTF-8");
		run("modify_data", "NORMAL", "DIR_OPTION=IGNORE", "PATH_CONFIG[0].LOCAL_PATH=/out/z.txt",
				"PATH_CONFIG[0].REMOTE_PATH=/");
		assertEquals("zed", Files.readString(new File(remote, "z.txt").toPath()));
	}

	/**
	 * Explicit FTPS as a script on the server uses it: a global resource, a put and a get of two
	 * files in one run over HTTP by a caller that sets no options (so of type "default"); the put's
	 * XML result comes back as XML, the get's into a string variable as its XML text.
	 */
	@Test
	void explicitFtpsPutsAndGetsTwoFilesInAScriptRunOverHttp() throws Exception {
		File keystore = root.resolve("ftp.p12").toFile();
		// Runs keytool from the running JDK to make a two-day RSA key for CN=localhost in a PKCS12
		// store, with store and key password "secret" as startFtp expects; inheritIO sends its
		// output to the test log.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ftp",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore",
				keystore.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		// Waits for keytool to finish and requires exit code 0 before the server is restarted with
		// the file.
		assertEquals(0, keytool.waitFor());
		ftp.stop();
		// startFtp picks a new free port and overwrites ftpPort, which the pool properties below
		// read.
		ftp = startFtp(keystore);
		// Remote upload target of the put step and source of the get step.
		new File(remote, "up").mkdir();
		support.file("/in").mkdirs();
		support.write("/out/x.txt", "ex", "UTF-8");
		support.write("/out/y.txt", "why", "UTF-8");
		String step = "<component kind=\"DataProcessingCall\" id=\"%s\" name=\"%1$s\"><property key=\"module\">ftp_adapter</property>"
				+ "<property key=\"operation\">%s</property><property key=\"resource.srv\">srv</property><property key=\"output\">%s</property>"
				+ "<operationProperty key=\"SERVER\">srv</operationProperty><operationProperty key=\"FORCE\">true</operationProperty>"
				+ "<operationProperty key=\"DATE_OPTION\">EXCLUDE</operationProperty><operationProperty key=\"DIR_OPTION\">IGNORE</operationProperty>"
				+ "<operationProperty key=\"PATH_CONFIG[0].DATA_TYPE\">BINARY</operationProperty>"
				+ "<operationProperty key=\"PATH_CONFIG[0].LOCAL_PATH\">%s</operationProperty>"
				+ "<operationProperty key=\"PATH_CONFIG[0].REMOTE_PATH\">%s</operationProperty></component>";
		// The script declares two output variables, put as XML and got as a string, and its main
		// flow runs the put step and then the get step.
		ScriptTestSupport scripts = new ScriptTestSupport(support, "<project name=\"p\"><script name=\"ftps\">"
				+ "<variable name=\"put\" type=\"xml\" input=\"false\" output=\"true\"/>"
				+ "<variable name=\"got\" type=\"string\" input=\"false\" output=\"true\"/><flow label=\"main\">"
				+ String.format(step, "put", "modify_data", "put", "/out/*.txt", "/up")
				+ String.format(step, "get", "retrieve_list_with_data", "got", "/in", "/up/*.txt") + "</flow></script></project>", mgr);
		try {
			// The pool is named "srv" to match each step's resource.srv property.
			PoolConf pool = new PoolConf("srv");
			pool.setModuleName("ftp_adapter");
			pool.setResourceName("ftp_server");
			pool.setResourceProperties((Map) AdapterTestSupport.properties("SERVER=127.0.0.1", "PORT=" + ftpPort, "USER=user",
					"PWD=" + Crypto.encrypt("pass"), "ENCODING_ON_SERVER=UTF-8", "GET_MODE=PASSIVE", "KEY_SECURITY_TYPE=FTP over SSL",
					"KEY_SSL_CONNECTION_TYPE=explicit", "KEY_SSL_SECURITY_MECHANISM=TLS", "KEY_SSL_IGNORE_CERTIFICATE_ERROR=true",
					"TIME_OUT_BY_RESOURCE=10000"));
			// A capacity of 1 means both script steps draw on a single pooled connection.
			pool.setMaxCapacity(1);
			scripts.connections.definePool(pool, "default");
			ScriptRunnerResult result = scripts.run("ftps", new HashMap<>(), true);
			// The script failure text becomes the assertion message.
			assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));
			assertEquals("why", Files.readString(new File(remote, "up/y.txt").toPath()));
			assertEquals("ex", support.read("/in/x.txt", "UTF-8"));
			// The put result is an XML document with one pathname element per uploaded file, two
			// here.
			assertEquals(2, ((Document) result.getResultData().get("put")).getElementsByTagName("pathname").getLength());
			// The get result arrives as XML text in a string, so the check searches it for the
			// remote path.
			assertTrue(((String) result.getResultData().get("got")).contains("/up/y.txt"), (String) result.getResultData().get("got"));
		} finally {
			// Stops the script machinery even when an assertion above fails.
			scripts.stop();
		}
	}

	@Test
	void wrongPasswordIsRefused() {
		// Calls support.run directly with the wrong password encrypted into PWD. The FTP login is
		// rejected, and any exception type passes the check.
		assertThrows(Exception.class, () -> support.run(mgr, "retrieve_list", server("NORMAL", "wrong"), (Map) null,
				"SERVER=srv", "DIR_OPTION=SPECIFIED_ONLY", "DATE_OPTION=EXCLUDE", "PATH_CONFIG[0].REMOTE_PATH=/"));
	}
}
