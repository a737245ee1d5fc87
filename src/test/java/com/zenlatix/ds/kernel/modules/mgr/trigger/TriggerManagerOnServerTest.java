/*
 * Starts a real server as a child process in a copied home, waits for its start marker in the
 * redirected log, then uses a client shell to check that trigger plug-ins are listed but refused
 * and that the FTP server will not start without a licence. The config written to
 * conf/dsserver.xml gives the web container a free port for the shell to connect to and enables
 * the FTP module on a second free port. The finally block forcibly destroys the process, so a
 * failed assertion leaves no server running.
 */
package com.zenlatix.ds.kernel.modules.mgr.trigger;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.studio.cp.ftp.LicenseNotAvailableDialog;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trigger manager of a running server loads the trigger plug-ins of the server home; with no
 * licence installed, their licence checks refuse them, and the FTP manager refuses to start (the
 * Studio's FTP tool shows its licence dialog).
 */
class TriggerManagerOnServerTest {

	/**
	 * JUnit creates a fresh directory for the test and deletes it afterwards; it serves as the
	 * server home.
	 */
	@TempDir
	Path home;

	@Test
	void pluginsAndFtpServerAreRefusedWithoutLicence() throws Exception {
		// Copies the "server" directory, resolved against the working directory, so the child
		// process finds its plug-ins and configuration.
		FileUtils.copyDirectory(new File("server"), home.toFile());
		int port;
		int ftpPort;
		// Binding to port 0 lets the OS pick two free ports; both sockets close again before the
		// server starts, so the server can bind those ports itself.
		try (ServerSocket socket = new ServerSocket(0); ServerSocket ftpSocket = new ServerSocket(0)) {
			port = socket.getLocalPort();
			ftpPort = ftpSocket.getLocalPort();
		}
		// Replaces the copied configuration; startoptionenabled set to true makes the server try
		// to start FTP at boot, which the log check further down relies on.
		Files.writeString(home.resolve("conf/dsserver.xml"), "<root><node>"
				+ "<module type=\"webcontainer\"><attribute key=\"port\">" + port + "</attribute></module>"
				+ "<module type=\"ftp\"><attribute key=\"startoptionenabled\">true</attribute><attribute key=\"port\">"
				+ ftpPort + "</attribute></module>"
				+ "<module type=\"db\"><attribute key=\"type\">h2</attribute></module>"
				+ "<module type=\"user\"><attribute key=\"rootUserRawPassword\">password</attribute></module>"
				+ "</node></root>");
		Path log = home.resolve("server.out");
		// The child JVM uses the same java binary and class path as the test, with the boot class
		// loader, boot type, main class and home passed as system properties; stderr is merged
		// into the log file that the loop below reads.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
				"-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain", "-Ddataspider.home=" + home,
				"-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		try {
			// Polls the log every 200 ms for up to 120 s; ISO_8859_1 maps every byte to a
			// character, so reading never fails on malformed text, and the assertion fails early
			// if the process exits.
			long end = System.currentTimeMillis() + 120_000;
			while (!Files.exists(log) || !Files.readString(log, StandardCharsets.ISO_8859_1).contains("STARTED|PROCESS")) {
				assertTrue(server.isAlive() && System.currentTimeMillis() < end, "server did not start");
				Thread.sleep(200);
			}
			// The client side of the shell reads its own home's kernel folder.
			Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
			// Logs in as root with the raw password set in the configuration above, through the
			// web container port.
			DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
			TriggerManager triggers = shell.getProxy(TriggerManager.class);
			List<String> names = Arrays.asList(triggers.getModuleNames());
			// The module names are still listed without a licence; only their use is refused.
			assertTrue(names.containsAll(List.of("schedule_trigger", "file_trigger", "http_trigger", "ftp_trigger")), names.toString());
			assertFalse(triggers.isAccept("file_trigger"));
			// Adding a task that uses the file trigger must fail with LicenseException, just as
			// isAccept reported.
			Task task = new Task("file_trigger", "svc", "main", new FileTriggerImpl("t", "/in/*.txt", 0, 10, new HashMap<String, String>(),
					new HashMap<String, String>(), 0, 0, 0, false, "root", "secret"));
			assertThrows(LicenseException.class, () -> triggers.addTask(task));

			assertTrue(Files.readString(log, StandardCharsets.ISO_8859_1).contains("The FTP server is not licensed; it is not started."));
			// A refused connection on the FTP port shows that nothing listens there.
			assertThrows(IOException.class, () -> new Socket("127.0.0.1", ftpPort).close());
			FtpManager ftp = shell.getProxy(FtpManager.class);
			// An explicit start through the manager is refused too, and the manager stays stopped.
			assertThrows(LicenseException.class, ftp::start);
			assertTrue(ftp.isStopped());
			DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
			// Every method call on this proxy context returns the shell, so the loader reaches the
			// server through the test's own connection.
			studio.setContext((DataSpiderStudioContext) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { DataSpiderStudioContext.class }, (p, m, a) -> shell));
			studio.launch("FtpServer", null);
			// Launching the FTP tool must open the licence dialog as the first internal frame of
			// the desktop.
			assertTrue(studio.getDesktop().getAllFrames()[0] instanceof LicenseNotAvailableDialog);
		} finally {
			// waitFor makes sure the process is gone before JUnit deletes the home directory.
			server.destroyForcibly().waitFor();
		}
	}
}
