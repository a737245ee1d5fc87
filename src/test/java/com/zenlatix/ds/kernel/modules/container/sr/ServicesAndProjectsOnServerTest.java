package com.zenlatix.ds.kernel.modules.container.sr;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.util.ScriptRunnerContainerUtil;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.auth.UserRole;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrer;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrers;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.ie.ImportManager;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicIcon;
import com.zenlatix.ds.mapper.model.MappingDocumentUtil;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;
import com.zenlatix.ds.mapper.model.VariableMapping;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.AccessControlList;
import com.zenlatix.ds.script.project.EntryIsLockedException;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Deployed services and projects on running servers: a project committed twice in the repository
 * of server A and deployed from there; its service exported from A and imported into a fresh
 * server B; versions, locks and global custom logic referrers of projects.
 */
class ServicesAndProjectsOnServerTest {

	private static final String SCRIPT = "<script name=\"main\"><variable name=\"x\" type=\"string\" input=\"true\" output=\"false\"/>"
			+ "<variable name=\"y\" type=\"string\" input=\"false\" output=\"true\"/><flow label=\"main\">"
			+ "<component kind=\"VariableProcessing\" id=\"s1\" name=\"set\"><property key=\"model\">y=%s:${x}</property></component>"
			+ "</flow></script>";

	@TempDir
	static Path tmp;

	private static final Process[] servers = new Process[2];
	private static final int[] ports = new int[2];
	private static DataSpiderShell shell;
	private static LocalProjectManager projects;
	private static String previousHome;

	@BeforeAll
	static void startServersAndDeploy() throws Exception {
		for (int i = 0; i < 2; i++) {
			Path home = tmp.resolve("server" + i);
			FileUtils.copyDirectory(new File("server"), home.toFile());
			try (ServerSocket socket = new ServerSocket(0)) {
				ports[i] = socket.getLocalPort();
			}
			Path conf = home.resolve("conf/dsserver.xml");
			Files.writeString(conf, Files.readString(conf).replace("[7700]", "[" + ports[i] + "]"));
			servers[i] = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
					"-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain", "-Ddataspider.home=" + home,
					"-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
					.redirectErrorStream(true).redirectOutput(home.resolve("server.out").toFile()).start();
		}
		for (int i = 0; i < 2; i++) {
			Path out = tmp.resolve("server" + i + "/server.out");
			long end = System.currentTimeMillis() + 120000;
			while (!Files.readString(out).contains("STARTED|PROCESS")) {
				if (!servers[i].isAlive() || System.currentTimeMillis() > end) {
					throw new IllegalStateException("server did not start:\n" + Files.readString(out));
				}
				Thread.sleep(300);
			}
		}
		previousHome = System.getProperty("dataspider.home");
		System.setProperty("dataspider.home", tmp.resolve("server0").toString());
		shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", ports[0], "root", "password");
		// the project of root's repository on server A, committed twice, deployed as "orders"
		projects = LocalProjectManager.getInstance(shell);
		projects.newProject("/home/root/projects/orders", "root@orders", "", false);
		LocalProject project = projects.loadProject("/home/root/projects/orders");
		ScriptEntry entry = project.createScriptEntry("main");
		for (String version : new String[] {"v1", "v2"}) {
			entry.setScript(Script.deserialize(new ByteArrayInputStream(String.format(SCRIPT, version).getBytes(StandardCharsets.UTF_8))));
			project.commit();
		}
		shell.getProxy(ScriptRunnerContainer.class).deploy("/home/root/projects/orders", "orders");
		DataSpiderUserManager users = shell.getProxy(DataSpiderUserManager.class);
		users.addGroup("developers", "developers");
		users.updateGroupRole("developers", UserRole.DEVELOPER);
		users.addUser("alice", "secret".toCharArray(), "developers");
		users.addUser("carol", "secret".toCharArray(), "developers");
	}

	@AfterAll
	static void stopServers() throws Exception {
		for (Process server : servers) {
			if (server != null) {
				server.destroy();
				server.waitFor(30, TimeUnit.SECONDS);
			}
		}
		if (previousHome == null) {
			System.clearProperty("dataspider.home");
		} else {
			System.setProperty("dataspider.home", previousHome);
		}
	}

	private static DataSpiderShell login(String user) throws Exception {
		return DataSpiderShellFactory.createTestCaseShell("127.0.0.1", ports[0], user, "secret");
	}

	private static String referrers(GlobalCustomLogicReferrers found) {
		String[] names = Arrays.stream(found.getReferrers()).map(r -> r.getRepositoryPath() + " " + r.getScript()).sorted().toArray(String[]::new);
		return found.isInaccessibleDetected() + " " + Arrays.toString(names);
	}

	private static Object run(int port, String service, String input) throws Exception {
		ScriptRunnerConnection conn = HttpScriptRunnerConnectionFactory.getConnection("127.0.0.1", port, "root",
				"password".toCharArray(), "test", null);
		try {
			ScriptRunnerParam param = new ScriptRunnerParam();
			param.setScriptPK(new ScriptPK(service, "main"));
			param.setInput(Collections.singletonMap("x", input));
			return conn.execute(param).getResultData().get("y");
		} finally {
			conn.close();
		}
	}

	@Test
	void repositoryProjectIsDeployedListedAndRun() throws Exception {
		assertTrue(Arrays.asList(projects.getMyProjectRepositories()).contains("/home/root/projects/orders"));
		assertArrayEquals(new String[] {"orders.jar"}, shell.getProxy(FileManager.class).listNames("/etc/runtime/orders"));
		assertTrue(Arrays.asList(ScriptRunnerContainerUtil.getDeployedServiceNames(shell)).contains("orders"));
		assertEquals("v2:hello", run(ports[0], "orders", "hello"));
		assertTrue(Files.readString(tmp.resolve("server0/logs/access.log")).contains("|SERVICE|DEPLOY|orders"));
	}

	@Test
	void aliceMakesAProjectCommitsTwiceAndReadsTheFirstVersionBack() throws Exception {
		LocalProjectManager alice = LocalProjectManager.getInstance(DataSpiderShellFactory.createTestCaseShell("127.0.0.1", ports[0], "alice", "secret"));
		alice.newProject("/home/alice/projects/mine", "alice@mine", "", false);
		LocalProject project = alice.loadProject("/home/alice/projects/mine");
		ScriptEntry entry = project.createScriptEntry("main");
		for (String version : new String[] {"v1", "v2"}) {
			entry.setScript(Script.deserialize(new ByteArrayInputStream(String.format(SCRIPT, version).getBytes(StandardCharsets.UTF_8))));
			project.commit();
		}
		project.commit();
		assertEquals(2, alice.getVersionHistory("/home/alice/projects/mine", entry.getID()).length);
		assertTrue(Arrays.asList(alice.getMyProjectRepositories()).contains("/home/alice/projects/mine"));
		ScriptEntry copy = alice.downloadProject("/home/alice/projects/mine").getScriptEntries()[0];
		assertEquals("y=v1:${x}", copy.loadOtherVersion("0").getFlow().getComponents().get(0).getProperty("model"));
		assertEquals("y=v2:${x}", copy.getScript().getFlow().getComponents().get(0).getProperty("model"));
		String log = Files.readString(tmp.resolve("server0/logs/access.log"));
		assertTrue(log.contains("|PROJECT|CREATE|/home/alice/projects/mine")
				&& log.contains("|PROJECT|UPDATE|/home/alice/projects/mine," + entry.getID() + ",1"), log);
	}

	@Test
	void exportedServiceRunsOnASecondServerAndABrokenArchiveIsRefused() throws Exception {
		ExportInfo export = new ExportInfo();
		export.setExportsServiceList(new String[] {"orders"});
		importOnB(export, "orders.zip");
		assertEquals("v2:from B", run(ports[1], "orders", "from B"));
		DataSpiderShell b = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", ports[1], "root", "password");

		ByteArrayOutputStream broken = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(broken)) {
			zip.putNextEntry(new ZipEntry("export_20300101000000/etc/runtime/bad/bad.jar"));
			zip.write("not a jar".getBytes(StandardCharsets.UTF_8));
		}
		try (OutputStream out = b.getProxy(FileManager.class).getOutputStream("/tmp/broken.zip")) {
			out.write(broken.toByteArray());
		}
		ImportInfo info = new ImportInfo();
		info.setImportFilePath("broken.zip");
		assertEquals("-bad", b.getProxy(ImportManager.class).executeImport(info).getErrorMessages()[2]);
		assertArrayEquals(new String[] {"orders"}, b.getProxy(ScriptRunnerContainer.class).getServiceNames());
	}

	/**
	 * Exports from server A and imports the export into server B as root; gives the files the
	 * export holds, their paths under /home/root/projects/orders/.
	 */
	private static String importOnB(ExportInfo export, String name) throws Exception {
		export = shell.getProxy(ExportManager.class).executeExport(export);
		assertEquals(0, export.getErrorMessages().length, String.join("\n", export.getErrorMessages()));
		DataSpiderShell b = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", ports[1], "root", "password");
		List<String> files = new ArrayList<String>();
		try (InputStream in = shell.getProxy(FileManager.class).getInputStream(export.getExportServerTmpPath())) {
			byte[] zip = in.readAllBytes();
			try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry e = entries.getNextEntry(); e != null; e = entries.getNextEntry()) {
					if (e.getName().matches(".*/home/root/projects/orders/.*[^/]")) {
						files.add(e.getName().replaceAll(".*/orders/", ""));
					}
				}
			}
			try (OutputStream out = b.getProxy(FileManager.class).getOutputStream("/tmp/" + name)) {
				out.write(zip);
			}
		}
		ImportInfo info = new ImportInfo();
		info.setImportFilePath(name);
		info = b.getProxy(ImportManager.class).executeImport(info);
		assertEquals(0, info.getErrorMessages().length, String.join("\n", info.getErrorMessages()));
		Collections.sort(files);
		return files.toString();
	}

	@Test
	void sharedProjectIsImportedBesideTheProjectOfAUserTheSecondServerLacks() throws Exception {
		LocalProjectManager.getInstance(login("alice")).newProject("/home/alice/projects/notes", "alice@notes", "", false);
		projects.newProject("/share/projects/handbook", "handbook", "", false);
		ExportInfo export = new ExportInfo();
		export.setExportsProjectList(new String[] {"/home/alice/projects/notes", "/share/projects/handbook"});
		export = shell.getProxy(ExportManager.class).executeExport(export);
		DataSpiderShell b = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", ports[1], "root", "password");
		try (InputStream in = shell.getProxy(FileManager.class).getInputStream(export.getExportServerTmpPath());
				OutputStream out = b.getProxy(FileManager.class).getOutputStream("/tmp/share.zip")) {
			out.write(in.readAllBytes());
		}
		ImportInfo info = new ImportInfo();
		info.setImportFilePath("share.zip");
		b.getProxy(ImportManager.class).executeImport(info);
		assertTrue(b.getProxy(FileManager.class).exists("/share/projects/handbook/.project"));
	}

	@Test
	void latestProjectVersionIsExportedAndReadsBackOnASecondServer() throws Exception {
		String id = projects.downloadProject("/home/root/projects/orders").getScriptEntries()[0].getID();
		DataSpiderShell b = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", ports[1], "root", "password");
		ExportInfo export = new ExportInfo();
		export.setExportsProjectList(new String[] {"/home/root/projects/orders"});
		export.setExportsLatestProject(true);
		String entry = "entries/" + id + "/1/" + id;
		assertEquals("[.acl, .project, " + entry + ".class, " + entry + ".script, project.xml/2]", importOnB(export, "latest.zip"));
		ScriptEntry read = LocalProjectManager.getInstance(b).downloadProject("/home/root/projects/orders").getScriptEntries()[0];
		assertEquals("y=v2:${x}", read.getScript().getFlow().getComponents().get(0).getProperty("model"));
		export.setExportsLatestProject(false);
		assertTrue(importOnB(export, "full.zip").contains("entries/" + id + "/0/" + id + ".script, "), "the first version");
	}

	@Test
	void globalCustomLogicIsFoundInAProjectAndItsService() throws Exception {
		GlobalCustomLogicManager gcl = shell.getProxy(GlobalCustomLogicManager.class);
		gcl.createGroup("/tax", "tax rules");
		String id = gcl.createDefinition("/tax/vat", "value added tax").getId();
		VariableMapping mapping = new VariableMapping();
		GlobalCustomLogicIcon icon = new GlobalCustomLogicIcon();
		icon.setID("g1");
		icon.setDefinitionId(id);
		mapping.addLayer("main").add(icon);
		VariableProcessingComponent component = new VariableProcessingComponent("c1", "calc");
		Properties model = new Properties();
		model.setProperty("TYPE", "variableMapper");
		model.setProperty("MAPPING_DOCUMENT_2", MappingFileWriter2.toMappingDocument(mapping));
		MappingDocumentUtil.setModelProperties(component, model);
		Script script = new Script();
		script.getFlow().getComponents().add(component);
		DataSpiderShell alice = login("alice");
		for (LocalProjectManager manager : new LocalProjectManager[] {projects, LocalProjectManager.getInstance(alice)}) {
			String path = (manager == projects) ? "/share/projects/tax" : "/home/alice/projects/rates";
			manager.newProject(path, "tax", "", false);
			LocalProject project = manager.loadProject(path);
			project.createScriptEntry("calc").setScript(script);
			project.commit();
		}
		shell.getProxy(ScriptRunnerContainer.class).deploy("/share/projects/tax", "tax");
		assertEquals("false [/home/alice/projects/rates calc, /share/projects/tax calc]", referrers(gcl.findReferrersInProjects(id)));
		// alice may not read root's project: its use is reported, not named
		assertEquals("true [/home/alice/projects/rates calc]", referrers(alice.getProxy(GlobalCustomLogicManager.class).findReferrersInProjects(id)));
		GlobalCustomLogicReferrer inService = gcl.findReferrersInServices(id).getReferrers()[0];
		assertEquals("tax /share/projects/tax calc", inService.getService() + " " + inService.getRepositoryPath() + " " + inService.getScript());
	}

	@Test
	void scriptLockedByRootIsRefusedToCarolUntilUnlockedThenCarolLocksAndCommits() throws Exception {
		projects.newProject("/share/projects/shared", "shared", "", false);
		LocalProject project = projects.loadProject("/share/projects/shared");
		ScriptEntry entry = project.createScriptEntry("main");
		entry.setScript(new Script());
		assertThrows(ProjectException.class, entry::lock);
		project.commit();
		LocalProjectUtil.setShared(project, true);
		LocalProjectUtil.updateACL(project, Collections.emptyMap(), Collections.singletonMap("carol", AccessControlList.ALL));
		LocalProjectManager carol = LocalProjectManager.getInstance(login("carol"));
		entry.lock();
		ScriptEntry seen = carol.downloadProject("/share/projects/shared").getScriptEntries()[0];
		assertEquals("root", seen.getLock().getOwner());
		assertThrows(EntryIsLockedException.class, seen::verifyScriptLock);
		assertEquals("main lockOwner=root", assertThrows(EntryIsLockedException.class, seen::lock).getMessage());
		entry.unlock();
		LocalProject carols = carol.downloadProject("/share/projects/shared");
		carols.getScriptEntries()[0].lock();
		carols.getScriptEntries()[0].setScript(Script.deserialize(new ByteArrayInputStream(String.format(SCRIPT, "carol").getBytes(StandardCharsets.UTF_8))));
		carols.commit();
		ScriptEntry committed = projects.downloadProject("/share/projects/shared").getScriptEntries()[0];
		assertEquals("carol y=carol:${x}", committed.getLock().getOwner() + " " + committed.getScript().getFlow().getComponents().get(0).getProperty("model"));
		// alice has no right in the project
		LocalProject alices = LocalProjectManager.getInstance(login("alice")).downloadProject("/share/projects/shared");
		assertTrue(assertThrows(IOException.class, alices.getScriptEntries()[0]::lock).getCause() instanceof ProhibitedOperationException);
		assertTrue(assertThrows(IOException.class, alices::commit).getCause() instanceof ProhibitedOperationException);
		assertTrue(Files.readString(tmp.resolve("server0/logs/access.log")).contains("root|127.0.0.1|TestCaseShell|SCRIPT|UNLOCK|/share/projects/shared,root"));
	}

	@Test
	void carolsCommitFromACopyBeforeRootsLockKeepsItAndHerChangeToMainIsRefused() throws Exception {
		projects.newProject("/home/root/projects/team", "root@team", "", false);
		LocalProject project = projects.loadProject("/home/root/projects/team");
		ScriptEntry main = project.createScriptEntry("main");
		main.setScript(new Script());
		project.createScriptEntry("other").setScript(new Script());
		project.commit();
		LocalProjectUtil.enableSharing(project, "team", Collections.emptyMap(), Collections.singletonMap("carol", AccessControlList.ALL));
		LocalProject carols = LocalProjectManager.getInstance(login("carol")).downloadProject("/share/projects/team");
		main.lock();
		carols.getScriptEntries()[1].setScript(Script.deserialize(new ByteArrayInputStream(String.format(SCRIPT, "carol").getBytes(StandardCharsets.UTF_8))));
		carols.commit();
		assertEquals("root", projects.downloadProject("/share/projects/team").getScriptEntries()[0].getLock().getOwner());
		carols.getScriptEntries()[0].setScript(Script.deserialize(new ByteArrayInputStream(String.format(SCRIPT, "carol").getBytes(StandardCharsets.UTF_8))));
		assertEquals("main lockOwner=root", assertThrows(EntryIsLockedException.class, carols::commit).getMessage());
	}
}
