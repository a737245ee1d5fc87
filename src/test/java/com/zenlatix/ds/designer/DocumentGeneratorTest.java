/*
 * Starts a real server process from a copy of the working directory's server folder on a free
 * port, waits for its start line in the captured output, and uses a client shell to create project
 * /home/root/p, whose script main is committed twice. The static fields home, port, server and
 * scriptId are set once by startServer and read by every test, and stopServer kills the process
 * after all tests. Two tests run the docgen.sh launcher as a child process. One posts XML commands
 * with a session cookie to the relay command URL, and one drives ProjectDocumentGenerator inside
 * the test JVM on a second project, /home/root/sales.
 */
package com.zenlatix.ds.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.adapter.AdapterInitializer;
import com.zenlatix.ds.designer.gui.document.ProjectDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.modules.relayserver.communication.ParamXml;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the server (with the document generator command server/bin/docgen.sh) on a copy of the
 * server home and a free port, puts a project in its repository, and runs the DocumentGenerator
 * against it: through the launcher, and through the relay server's comparison report command.
 */
class DocumentGeneratorTest {

    /**
     * Format template with one %s, the SimpleLoop's count, which startServer fills with 3 and then
     * 5. The loop's expanded attribute is false, and the project test expects a picture of its own
     * for it, 2forders2fmain.repeat.png, besides the script's picture.
     */
    private static final String SCRIPT = "<script name=\"main\"><variable name=\"count\" type=\"int\" input=\"true\" output=\"false\" value=\"1\"/>"
            + "<flow label=\"main\">"
            + "<component kind=\"DataProcessingCall\" id=\"c1\" name=\"readOrders\"><property key=\"output\">orders</property></component>"
            + "<component kind=\"Branch\" id=\"c2\" name=\"check\">"
            + "<flow label=\"true\"><component kind=\"Logging\" id=\"c3\" name=\"logBig\"/></flow>"
            + "<flow label=\"false\"><component kind=\"Logging\" id=\"c4\" name=\"logSmall\"/></flow></component>"
            + "<component kind=\"SimpleLoop\" id=\"c5\" name=\"repeat\"><property key=\"count\">%s</property>"
            + "<attributes><attribute key=\"expanded\"><![CDATA[false]]></attribute></attributes>"
            + "<flow label=\"body\"><component kind=\"Sleep\" id=\"c6\" name=\"pause\"/></flow></component>"
            + "</flow></script>";

    @TempDir
    static Path tmp;

    private static Path home;
    private static Process server;
    private static int port;
    private static String scriptId;

    @BeforeAll
    static void startServer() throws Exception {
        home = tmp.resolve("server");
        // Files.walk lists a directory before its contents, so each folder exists before the files
        // copied into it; Files.copy without options fails on an existing target, which the fresh
        // temporary folder rules out.
        try (Stream<Path> paths = Files.walk(new File("server").toPath())) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The entry's path relative to the source folder, resolved under home; for the
                // source folder itself the relative path is empty, so the first entry creates
                // home.
                Path target = home.resolve(new File("server").toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        // Port 0 asks the system for any free port; the socket is closed at once so the server can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Replaces the copied configuration: the web container listens on the chosen port, the
        // database is H2, and the root password is the one every login in these tests uses.
        Files.writeString(home.resolve("conf/dsserver.xml"), "<root><node>"
                + "<module type=\"webcontainer\"><attribute key=\"port\">" + port + "</attribute></module>"
                + "<module type=\"db\"><attribute key=\"type\">h2</attribute></module>"
                + "<module type=\"user\"><attribute key=\"rootUserRawPassword\">password</attribute></module>"
                + "</node></root>");
        // A new JVM from the running Java installation with the test classpath; the system
        // properties pick the server boot and point the document generator command at the copied
        // launcher.
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
                "-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain", "-Ddataspider.home=" + home,
                "-Ddataspider.documentgenerator.command=" + home.resolve("bin/docgen.sh"),
                "-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main");
        builder.environment().put("DATASPIDER_CLASSPATH", System.getProperty("java.class.path"));
        // Output and errors go to one file, which the loop below polls.
        server = builder.redirectErrorStream(true).redirectOutput(tmp.resolve("server.out").toFile()).start();
        long end = System.currentTimeMillis() + 120_000;
        // ISO-8859-1 decodes every byte, so reading a log that is still being written, or that
        // holds non-UTF-8 bytes, never fails on malformed input; the check repeats every 200 ms.
        while (!Files.readString(tmp.resolve("server.out"), StandardCharsets.ISO_8859_1).contains("STARTED|PROCESS=ServerNode")) {
            // Fails at once if the process has exited, otherwise once the 120-second deadline set
            // above has passed.
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("Server did not start");
            }
            Thread.sleep(200);
        }
        // the project in the server's repository, committed twice: the second version repeats five times
        Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
        LocalProjectManager projects = LocalProjectManager.getInstance(shell);
        projects.newProject("/home/root/p", "orders", "", false);
        LocalProject project = projects.loadProject("/home/root/p");
        ScriptEntry entry = project.createScriptEntry("main");
        // Each pass formats the script with its loop count and commits it; the relay test compares
        // versions 0 and 1 and expects the count to change from 3 to 5.
        for (String count : new String[] {"3", "5"}) {
            entry.setScript(Script.deserialize(new ByteArrayInputStream(String.format(SCRIPT, count).getBytes(StandardCharsets.UTF_8))));
            project.commit();
        }
        // Read after both commits; the comparison test sends it as the script id.
        scriptId = entry.getID();
        shell.logout();
    }

    @AfterAll
    static void stopServer() {
        // Null when startup threw before the process was started.
        if (server != null) {
            server.destroyForcibly();
        }
    }

    /** Runs the launcher; returns its exit status, its output in out[0]. */
    private static int docgen(String[] out, String... args) throws Exception {
        // The launcher runs through sh with the given arguments appended, and DATASPIDER_CLASSPATH
        // hands it the test classpath; output and errors are merged, so a failing run shows
        // everything in out[0].
        ProcessBuilder builder = new ProcessBuilder("sh", home.resolve("bin/docgen.sh").toString());
        builder.command().addAll(List.of(args));
        builder.environment().put("DATASPIDER_CLASSPATH", System.getProperty("java.class.path"));
        Process process = builder.redirectErrorStream(true).start();
        // Read to the end before waiting, which drains the pipe so the child cannot stall on a
        // full buffer; the wait then bounds the exit to 120 seconds.
        out[0] = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(120, TimeUnit.SECONDS));
        return process.exitValue();
    }

    @Test
    void projectDocumentHoldsTheScriptsComponentsAndPictures() throws Exception {
        String[] out = new String[1];
        // On a non-zero status the launcher's output becomes the failure message.
        assertEquals(0, docgen(out, "127.0.0.1", String.valueOf(port), "root", "password", "true", "false",
                "--project=/home/root/p", "--target=/home/root/doc"), out[0]);
        // the document is in the server's file system
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
        try {
            // The target is a server path, so the page is read back through the server's
            // FileManager rather than the local disk.
            FileManager files = shell.getProxy(FileManager.class);
            String html;
            try (InputStream in = files.getInputStream("/home/root/doc/index.html")) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Pieces the index page must hold: the project name as title, the script path,
            // component names and texts, the stylesheet link, the variable as a table cell and a
            // key for the loop component.
            for (String text : new String[] {"<title>orders</title>", "/orders/main", "readOrders", "Adapter operation", "logSmall",
                "Loop a number of times", "assets/specification.css", "<td>count</td>", "script1.component.repeat"}) {
                assertTrue(html.contains(text), text);
            }
            // the script's picture and the one of the collapsed loop, expanded; the assets
            try (InputStream in = files.getInputStream("/home/root/doc/assets/2forders2fmain.png")) {
                // ImageIO.read returns null when no reader can decode the stream, so this checks
                // that the bytes form an image.
                assertNotNull(ImageIO.read(in));
            }
            // containsAll checks that these names are present and allows further files in the
            // folder.
            assertTrue(List.of(files.listNames("/home/root/doc/assets")).containsAll(
                    List.of("specification.css", "specification.js", "jquery.min.js", "2forders2fmain.repeat.png")));
        } finally {
            // Runs even when an assertion fails, so the session is ended in every case.
            shell.logout();
        }
    }

    @Test
    void unknownProjectEndsWithStatusOne() throws Exception {
        String[] out = new String[1];
        // The project path does not exist in the repository, so the launcher must end with status
        // 1 and name the path in its output.
        assertEquals(1, docgen(out, "127.0.0.1", String.valueOf(port), "root", "password", "false", "false",
                "--project=/home/root/nope", "--target=/home/root/doc2"));
        assertTrue(out[0].contains("/home/root/nope"), out[0]);
    }

    @Test
    void comparisonReportThroughTheRelayServer() throws Exception {
        // Logs in to the relay server; the returned cookie carries the session into the next
        // request.
        String cookie = send(null, "<login><user>root</user><password>password</password></login>");
        // Compares version 0, loop count 3, with version 1, loop count 5, of the script created in
        // startServer.
        Result result = ParamXml.readResult(post(cookie, "<generateComparisonReport><repositoryPath>/home/root/p</repositoryPath>"
                + "<scriptId>" + scriptId + "</scriptId><oldVersion>0</oldVersion><newVersion>1</newVersion></generateComparisonReport>")
                .getInputStream());
        // On error the result's message parameter becomes the failure text.
        assertFalse(result.isError(), String.valueOf(result.getParam("message")));
        String target = result.getParam("targetDirectory").getText();
        // The target is a server path starting with a slash; Path.resolve of an absolute path
        // returns that path alone, so the slash is dropped to place it under the copied server
        // home.
        Path report = home.resolve(target.substring(1)).resolve("index.html");
        String html = Files.readString(report);
        // -&gt; is the escaped arrow, so the report writes the loop count change from 3 to 5 as
        // HTML text.
        assertTrue(html.contains("count: 3 -&gt; 5") && html.contains("repeat"), html);
        // The new version's picture lies in the new folder beside index.html.
        assertNotNull(ImageIO.read(report.resolveSibling("new/2forders2fmain.png").toFile()));
    }

    /**
     * A project specification with the metrics sections, written to a local folder: mapper
     * metrics from a variable mapper's model, a merge's two inputs, a memo on a component, the
     * custom logic section.
     */
    @Test
    void metricsCustomLogicAndMemosAreWritten() throws Exception {
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
        LocalProjectManager projects = LocalProjectManager.getInstance(shell);
        projects.newProject("/home/root/sales", "sales", "", false);
        LocalProject local = projects.loadProject("/home/root/sales");
        // Expected later as the list item toUpper in the custom logic section.
        local.getExtensions().setString("customLogics", "toUpper");
        // The memo attributes tie memo 1 to component c2, the join. The mapper model
        // a=${count}-${x} and b=fixed gives the counts checked below: two links, source variables
        // count and x, target variables a and b, and one constant. The join's data and data2
        // appear as A,B.
        local.createScriptEntry("load").setScript(Script.deserialize(new ByteArrayInputStream(("<script name=\"load\">"
                + "<attributes><attribute key=\"memo.1.text\"><![CDATA[joins both lists]]></attribute>"
                + "<attribute key=\"memo.1.component\"><![CDATA[c2]]></attribute></attributes><flow label=\"main\">"
                + "<component kind=\"VariableProcessing\" id=\"c1\" name=\"setVars\"><property key=\"model\">a=${count}-${x}\nb=fixed</property></component>"
                + "<component kind=\"JoinConverter\" id=\"c2\" name=\"join\"><property key=\"data\">A</property><property key=\"data2\">B</property></component>"
                + "</flow></script>").getBytes(StandardCharsets.UTF_8))));
        local.commit();
        // A service bound to this test's shell and project manager; dispose does nothing, so the
        // test logs the shell out itself at the end.
        ServerService server = new ServerService() {
            public DataSpiderShell getShell() {
                return shell;
            }

            public LocalProjectManager getLocalProjectManager() {
                return projects;
            }

            public void dispose() {
            }
        };
        // The generator looks services up by interface through this registry.
        ServicesImpl services = new ServicesImpl();
        services.register(ServerService.class, server);
        ProjectModel project = new WorkspaceModel().loadProjectByRepositoryPath(server, "/home/root/sales", true);
        AdapterInitializer.initialize();
        // Creates metrics and metrics/assets and keeps metrics as the target, where the generator
        // writes pictures and assets while the page goes to the writer.
        Path target = Files.createDirectories(tmp.resolve("metrics/assets")).getParent();
        StringWriter html = new StringWriter();
        // The page is written into the StringWriter, so the checks below read it from memory.
        new ProjectDocumentGenerator(services, project, target.toString(), false, true, true).generate(new PrintWriter(html));
        String page = html.toString();
        for (String text : new String[] {"<a href=\"#metrics\">", "<td>Mapping links</td><td class=\"count\">2</td>",
            "<td>Source script variables</td><td class=\"count\">2</td>", "<td>Target script variables</td><td class=\"count\">2</td>",
            "<td>Constant</td><td class=\"count\">1</td>", "<td>Mapper</td><td>VariableProcessing</td><td>Mapper</td><td class=\"count\">1</td>",
            "A,B", "joins both lists", "<a name=\"customlogic\">", "<li>toUpper</li>"}) {
            // On failure the message shows the missing text and the whole page.
            assertTrue(page.contains(text), text + " in\n" + page);
        }
        assertTrue(Files.exists(target.resolve("assets/2fsales2fload.png")) && Files.exists(target.resolve("assets/specification.css")));
        // The project is closed before the shell it uses is logged out.
        project.close();
        shell.logout();
    }

    private static String send(String cookie, String command) throws Exception {
        HttpURLConnection con = post(cookie, command);
        assertFalse(ParamXml.readResult(con.getInputStream()).isError());
        // Only the name=value part before the first semicolon is kept, the form a Cookie request
        // header carries; the response must set a cookie or this line fails.
        return con.getHeaderField("Set-Cookie").split(";")[0];
    }

    /**
     * Opens a POST to the relay command URL, adds the session cookie when one is given and writes
     * the command as UTF-8. The connection is returned unread, and the caller completes the
     * exchange by reading the result or the headers.
     */
    private static HttpURLConnection post(String cookie, String command) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/dataspider/relay/command").openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(command.getBytes(StandardCharsets.UTF_8));
        }
        return con;
    }
}
