package com.zenlatix.ds.kernel.modules.mgr.trigger;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;

import java.io.File;
import java.net.ServerSocket;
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
 * licence installed, their licence checks refuse them.
 */
class TriggerManagerOnServerTest {

	@TempDir
	Path home;

	@Test
	void pluginsAreLoadedAndRefusedWithoutLicence() throws Exception {
		FileUtils.copyDirectory(new File("server"), home.toFile());
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Files.writeString(home.resolve("conf/dsserver.xml"), "<root><node>"
				+ "<module type=\"webcontainer\"><attribute key=\"port\">" + port + "</attribute></module>"
				+ "<module type=\"db\"><attribute key=\"type\">h2</attribute></module>"
				+ "<module type=\"user\"><attribute key=\"rootUserRawPassword\">password</attribute></module>"
				+ "</node></root>");
		Path log = home.resolve("server.out");
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
				"-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain", "-Ddataspider.home=" + home,
				"-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		try {
			long end = System.currentTimeMillis() + 120_000;
			while (!Files.exists(log) || !Files.readString(log, StandardCharsets.ISO_8859_1).contains("STARTED|PROCESS")) {
				assertTrue(server.isAlive() && System.currentTimeMillis() < end, "server did not start");
				Thread.sleep(200);
			}
			// The client side of the shell reads its own home's kernel folder.
			Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
			TriggerManager triggers = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password")
					.getProxy(TriggerManager.class);
			List<String> names = Arrays.asList(triggers.getModuleNames());
			assertTrue(names.containsAll(List.of("schedule_trigger", "file_trigger", "http_trigger", "ftp_trigger")), names.toString());
			assertFalse(triggers.isAccept("file_trigger"));
			Task task = new Task("file_trigger", "svc", "main", new FileTriggerImpl("t", "/in/*.txt", 0, 10, new HashMap<String, String>(),
					new HashMap<String, String>(), 0, 0, 0, false, "root", "secret"));
			assertThrows(LicenseException.class, () -> triggers.addTask(task));
		} finally {
			server.destroyForcibly().waitFor();
		}
	}
}
