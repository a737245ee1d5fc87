package com.zenlatix.ds.kernel.modules.relayserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.modules.container.sr.ServiceArchive;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.ParamXml;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the server (boot Main, server main) on a copy of the server home and a free port, then
 * sends relay commands over HTTP and runs the test-case launchers against it.
 */
class RelayServerTest {

    @TempDir
    static Path tmp;

    private static Path home;
    private static Process server;
    private static int port;
    private static DataSpiderShell shell;
    private String cookie;

    @BeforeAll
    static void startServer() throws Exception {
        home = tmp.resolve("server");
        try (Stream<Path> paths = Files.walk(new File("server").toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = home.resolve(new File("server").toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Files.writeString(home.resolve("conf/dsserver.xml"), "<root><node>"
                + "<module type=\"webcontainer\"><attribute key=\"port\">" + port + "</attribute></module>"
                + "<module type=\"db\"><attribute key=\"type\">h2</attribute></module>"
                + "<module type=\"user\"><attribute key=\"rootUserRawPassword\">password</attribute></module>"
                + "</node></root>");
        server = launch("com.zenlatix.ds.boot.main.DataSpiderServerMain", tmp.resolve("server.out"));
        long end = System.currentTimeMillis() + 120_000;
        while (!Files.readString(tmp.resolve("server.out"), StandardCharsets.ISO_8859_1).contains("STARTED|PROCESS=ServerNode")) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("Server did not start");
            }
            Thread.sleep(200);
        }
        Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
        shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
        LocalProjectManager.getInstance(shell).newProject("/home/root/p", "p", "", false);
    }

    @AfterAll
    static void stopServer() {
        if (server != null) {
            server.destroyForcibly();
        }
    }

    private static Process launch(String mainClass, Path out) throws Exception {
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
                "-Ddataspider.boot.class=" + mainClass, "-Ddataspider.home=" + home,
                "-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
    }

    @Test
    void handlersAnswerThroughTheRunningServer() throws Exception {
        assertFalse(send("<login><user>root</user><password>password</password></login>").isError());
        assertFalse(send("<getLicenseConsumingSessionInfos/>").isError());
        String requestId = send("<generateTextLog><date>20260101</date><id>1</id><service>s</service>"
                + "<script>main</script></generateTextLog>").getParam("requestId").getText();
        String status;
        do {
            Thread.sleep(100);
            status = send("<getTextLogStatus><requestId>" + requestId + "</requestId></getTextLogStatus>")
                    .getParam("status").getText();
        } while (!status.equals("ENDED"));
        HttpURLConnection get = (HttpURLConnection) new URL(url("resource/textLog/" + requestId)).openConnection();
        get.setRequestProperty("Cookie", cookie);
        assertEquals(200, get.getResponseCode());
        assertEquals("requestId [" + requestId + "] not found.",
                send("<getTextLogStatus><requestId>" + requestId + "</requestId></getTextLogStatus>").getParam("message").getText());
        assertEquals("NOT_FOUND", send("<validateScript><repositoryPath>/home/root/p</repositoryPath><id>x</id></validateScript>")
                .getParam("status").getText());
        assertEquals("", send("<getLatestVersionCustomLogic><repositoryPath>/home/root/p</repositoryPath>"
                + "</getLatestVersionCustomLogic>").getParam("customLogicDefinitions").getText());
        Param version = send("<getProjectConflictInfo><repositoryPath>/home/root/p</repositoryPath>"
                + "</getProjectConflictInfo>").getParam("conflictInfo");
        assertEquals("0 root", version.getAttr("version") + " " + version.getAttr("modifier"));
        assertTrue(send("<generateComparisonReport><repositoryPath>/home/root/p</repositoryPath><scriptId>x</scriptId>"
                + "</generateComparisonReport>").getParam("message").getText().startsWith("script not found"));
        assertEquals("The task is not found: id=x", send("<getServerMigrationStatus><id>x</id><action>Export</action>"
                + "</getServerMigrationStatus>").getParam("message").getText());
        assertEquals("true", send("<getLogicIconConstraintDefinition><icon>com.zenlatix.ds.mapper.model.CoreFunctionIcon$RepeatIcon"
                + "</icon></getLogicIconConstraintDefinition>").getParam("defined").getText());
        String task = send("<serverMigrationExport/>").getParam("id").getText();
        assertFalse(send("<cancelServerMigration><id>" + task + "</id><action>Export</action></cancelServerMigration>").isError());
        assertFalse(send("<logout/>").isError());
        assertEquals("Login is required.", send("<getLicenseConsumingSessionInfos/>").getParam("message").getText());
    }

    /** A log that does not convert ends its request: polling then reports the id as not found. */
    @Test
    void textLogOfALogThatDoesNotConvertIsNotLeftProcessing() throws Exception {
        Files.createDirectories(home.resolve("logs/execution/20260102"));
        Files.writeString(home.resolve("logs/execution/20260102/2.xml"), "not a log");
        send("<login><user>root</user><password>password</password></login>");
        String requestId = send("<generateTextLog><date>20260102</date><id>2</id><service>s</service>"
                + "<script>main</script></generateTextLog>").getParam("requestId").getText();
        Result status;
        long end = System.currentTimeMillis() + 10_000;
        do {
            Thread.sleep(100);
            status = send("<getTextLogStatus><requestId>" + requestId + "</requestId></getTextLogStatus>");
        } while (!status.isError() && System.currentTimeMillis() < end);
        assertTrue(status.isError());
    }

    @Test
    void migrationExportHoldsTheSelectedCalendarEnvironmentAndService() throws Exception {
        shell.getProxy(CalendarManager.class).addCustomCalendar(new CustomCalendar("plant"));
        shell.getProxy(CalendarManager.class).addCustomCalendar(new CustomCalendar("office"));
        EnvironmentVariable region = new EnvironmentVariable("REGION");
        region.setValue("emea");
        shell.getProxy(EnvironmentManager.class).defineVariable(region);
        shell.getProxy(ScriptRunnerContainer.class).deploy("svc", "svc.jar", ServiceArchive.of("<project name=\"svc\"/>"));
        send("<login><user>root</user><password>password</password></login>");
        String task = send("<serverMigrationExport><calendar><name>plant</name></calendar><env all=\"true\"/>"
                + "<service><name>svc</name></service></serverMigrationExport>").getParam("id").getText();
        Result status;
        do {
            Thread.sleep(100);
            status = send("<getServerMigrationStatus><id>" + task + "</id><action>Export</action></getServerMigrationStatus>");
        } while (status.getParam("isDone").getText().equals("false"));
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(shell.getProxy(FileManager.class).getInputStream(
                status.getParam("serverTmpPath").getText()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                names.add(entry.getName().substring(entry.getName().indexOf('/') + 1));
            }
        }
        assertTrue(names.containsAll(List.of("etc/calendar/plant", "etc/env.xml", "etc/runtime/svc/svc.jar")), names.toString());
        assertFalse(names.contains("etc/calendar/office"), names.toString());
    }

    @Test
    void testCaseLaunchersLogInToTheServer() throws Exception {
        String[] nodes = {"dstestcase_node", "dstestclient_node", "designer_testcase", "migration_testcase",
            "operation_test_loginout", "sandbox_testcase", "trigger_testcase"};
        StringBuilder parameters = new StringBuilder("<root><node>");
        for (String node : nodes) {
            parameters.append("<module type=\"").append(node).append("\"><attribute key=\"serverPort\">").append(port)
                    .append("</attribute></module>");
        }
        // no synchronization: the launchers start offline and their nodes connect on their own
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Files.writeString(home.resolve("conf/boot.properties"), "server.host=127.0.0.1\nserver.port=" + closed + "\n");
        for (String file : new String[] {"dstestcase.xml", "dstestclient.xml", "dsclient.xml"}) {
            Files.writeString(home.resolve("conf/" + file), parameters + "</node></root>");
        }
        for (String main : new String[] {"DataSpiderTestCaseMain", "DataSpiderTestClientMain", "DesignerTestCaseMain",
            "MigrationTestCaseMain", "OperationLoginoutTestCaseMain", "SandBoxTestCaseMain", "TriggerTestCaseMain"}) {
            Path out = tmp.resolve(main + ".out");
            Process launcher = launch("com.zenlatix.ds.boot.main." + main, out);
            assertTrue(launcher.waitFor(60, TimeUnit.SECONDS), main);
            String printed = Files.readString(out, StandardCharsets.ISO_8859_1);
            assertTrue(printed.contains("Connected to 127.0.0.1:" + port + " as root") && printed.contains("Logged out."),
                    main + ":\n" + printed);
            assertEquals(0, launcher.exitValue(), main);
        }
        Files.writeString(home.resolve("conf/dsclient.xml"), "<root><node><module type=\"trigger_testcase\">"
                + "<attribute key=\"serverPort\">" + port + "</attribute><attribute key=\"password\">wrong</attribute>"
                + "</module></node></root>");
        Process refused = launch("com.zenlatix.ds.boot.main.TriggerTestCaseMain", tmp.resolve("refused.out"));
        assertTrue(refused.waitFor(60, TimeUnit.SECONDS));
        assertEquals(1, refused.exitValue());
    }

    private String url(String path) {
        return "http://127.0.0.1:" + port + "/dataspider/relay/" + path;
    }

    private Result send(String command) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url("command")).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(command.getBytes(StandardCharsets.UTF_8));
        }
        if (con.getHeaderField("Set-Cookie") != null) {
            cookie = con.getHeaderField("Set-Cookie").split(";")[0];
        }
        return ParamXml.readResult(con.getInputStream());
    }
}
