/*
 * Starts a copy of the server folder as a separate JVM on a free port with an H2 database, waiting
 * for its startup line in the output. It then stores a project through a test shell and runs
 * NamespaceDefinitionsGeneratorLauncher in another JVM from an empty output folder. The project
 * has one get_data call whose WSDL_RESOURCE is echo_wsdl and whose default output schema declares
 * prefixes ns0, ns1 and tns. The test reads back the adapter.properties written into the output
 * folder. The finally block stops the server and restores the dataspider.home property.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launcher logs into a running server (started in a process of its own) and writes the
 * namespace prefixes of the web services components of its projects into ./adapter.properties.
 */
class NamespaceDefinitionsGeneratorLauncherTest {

	@TempDir
	Path tmp;

	@Test
	void launcherWritesThePrefixesOfTheServersWebServicesComponents() throws Exception {
		Path home = tmp.resolve("server");
		// The server runs from a copy, so rewriting conf/dsserver.xml and any files the server
		// writes stay inside the temporary folder.
		FileUtils.copyDirectory(new File("server"), home.toFile());
		int port;
		// A port that is free at this moment, handed to the server's web container in the
		// configuration below.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Files.writeString(home.resolve("conf/dsserver.xml"), "<root><node>"
				+ "<module type=\"webcontainer\"><attribute key=\"port\">" + port + "</attribute></module>"
				+ "<module type=\"db\"><attribute key=\"type\">h2</attribute></module>"
				+ "<module type=\"user\"><attribute key=\"rootUserRawPassword\">password</attribute></module>"
				+ "</node></root>");
		// the client side reads values back with class loaders of its own home folder
		Path client = tmp.resolve("client");
		Files.createDirectories(client.resolve("system/kernel/modules"));
		Process server = java(home, tmp.resolve("server.out"), "-Ddataspider.boot.type=server",
				"-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader",
				"-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain", "-Ddataspider.home=" + home,
				"com.zenlatix.ds.boot.Main");
		String previousHome = System.getProperty("dataspider.home");
		try {
			// Polls the output every 300 ms for up to 120 seconds and gives up early if the
			// process exits; the thrown message holds the server output. ISO-8859-1 decodes any
			// byte, so reading never fails on odd output.
			long end = System.currentTimeMillis() + 120_000;
			while (!Files.readString(tmp.resolve("server.out"), StandardCharsets.ISO_8859_1).contains("STARTED|PROCESS")) {
				if (!server.isAlive() || System.currentTimeMillis() > end) {
					throw new IllegalStateException("server did not start:\n" + Files.readString(tmp.resolve("server.out")));
				}
				Thread.sleep(300);
			}
			// Changed only for the client side; the finally block puts the previous value back, or
			// clears it if there was none.
			System.setProperty("dataspider.home", client.toString());
			DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
			storeProject(shell, "/share/projects/ws");

			Path out = Files.createDirectories(tmp.resolve("out"));
			// The launcher's working directory is out, so ./adapter.properties lands there. The
			// add-opens flag opens java.util to unnamed modules in that process.
			Process launcher = java(out, tmp.resolve("launcher.out"), "--add-opens", "java.base/java.util=ALL-UNNAMED",
					"-Ddataspider.home=" + client, NamespaceDefinitionsGeneratorLauncher.class.getName(), "127.0.0.1",
					String.valueOf(port), "root", "password");
			launcher.waitFor(120, TimeUnit.SECONDS);
			assertEquals(0, launcher.exitValue(), Files.readString(tmp.resolve("launcher.out")));
			Properties props = new Properties();
			try (InputStream in = new FileInputStream(out.resolve("adapter.properties").toFile())) {
				props.load(in);
			}
			// Expected entries are the resource name at index 0 and its prefixes ns0 and ns1; tns
			// is not written, and a size of 3 allows no other entries.
			assertEquals("echo_wsdl", props.getProperty("namespace.definitions.0"));
			assertEquals("urn:a", props.getProperty("namespace.definitions.0.ns0"));
			assertEquals("urn:b", props.getProperty("namespace.definitions.0.ns1"));
			assertEquals(3, props.size());
		} finally {
			server.destroy();
			server.waitFor(30, TimeUnit.SECONDS);
			if (previousHome == null) {
				System.clearProperty("dataspider.home");
			} else {
				System.setProperty("dataspider.home", previousHome);
			}
		}
	}

	/** A project whose script calls get_data of the web services adapter, as Studio saves it. */
	private static void storeProject(DataSpiderShell shell, String path) throws Exception {
		LocalProjectManager projects = LocalProjectManager.getInstance(shell);
		projects.newProject(path, "ws", "", false);
		LocalProject project = projects.loadProject(path);
		Script script = new Script();
		script.setName("main");
		DataProcessingCallComponent call = new DataProcessingCallComponent("DataProcessingCall", "c1", "echo");
		call.setProperty("module", "webservices_adapter");
		call.setProperty("operation", "get_data");
		call.getOperationProperties().setProperty("WSDL_RESOURCE::value", "echo_wsdl");
		// The schema declares ns0, ns1 and tns on the echo element; the test expects only the
		// first two to be written out.
		call.getAttributes().setString("defaultOutputSchema", "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xsd:element name=\"echo\" xmlns:ns0=\"urn:a\" xmlns:ns1=\"urn:b\" xmlns:tns=\"urn:t\"/></xsd:schema>");
		script.getFlow().getComponents().add(call);
		project.createScriptEntry("main").setScript(script);
		project.commit();
	}

	private static Process java(Path dir, Path out, String... args) throws Exception {
		// The child JVM uses the same java executable and class path as the test, and the given
		// arguments follow those first three entries.
		String[] command = new String[args.length + 3];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		System.arraycopy(args, 0, command, 3, args.length);
		return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
	}
}
