/*
 * Starts the server in a separate JVM on a copy of the "server" folder, with a free port and a
 * generated configuration, then waits for its start line in the output log. Ordered tests then
 * work with it over HTTP and the remote shell: module start and class serving, login, user
 * creation, file operations and shutdown. The order set by @Order matters: the third test creates
 * the user that the fourth logs in as, and the fifth stops the process the others use. All tests
 * share the static process, port and log file that startServer sets once.
 */
package com.zenlatix.ds.kernel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the server with the start command's classes (boot Main, server main, Bootstrap) on a copy
 * of the server home folder and a free port, in a process of its own, and works with it over
 * HTTP and RMI as a client does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerKernelTest {

    /**
     * Static, so one folder is shared by the whole class and holds the server copy, its log and
     * the client home.
     */
    @TempDir
    static Path tmp;

    private static Process server;

    private static File log;

    /**
     * The port the web container listens on; it is written into the generated configuration and
     * used by every HTTP and shell call.
     */
    private static int port;

    /**
     * The home property of this JVM before startServer changed it; stopServer puts it back.
     */
    private static String savedHome;

    @BeforeAll
    static void startServer() throws Exception {
        Path home = tmp.resolve("server");
        copyHome(new File("server").toPath(), home);
        // Port 0 lets the system choose a free port; the socket is closed at once so the server
        // can bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Replaces the copied configuration with three modules: the web container on the chosen
        // port, the h2 database, and the user module with root's raw password "password", which
        // the login tests use.
        Files.writeString(home.resolve("conf/dsserver.xml"), "<root><node>"
                + "<module type=\"webcontainer\"><attribute key=\"port\">" + port + "</attribute></module>"
                + "<module type=\"db\"><attribute key=\"type\">h2</attribute></module>"
                + "<module type=\"user\"><attribute key=\"rootUserRawPassword\">password</attribute></module>"
                + "</node></root>");
        log = tmp.resolve("server.out").toFile();
        // The child JVM uses the test's class path but boots through the boot Main with its own
        // system class loader, with home pointing at the copy. Standard error is merged into the
        // log file that the wait loop and the tests read.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
                "-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain",
                "-Ddataspider.home=" + home, "-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
                .redirectErrorStream(true).redirectOutput(log).start();
        // Polls the log every 200 ms for up to 120 seconds. If the process exits before the start
        // line appears, it fails at once with the log text.
        long end = System.currentTimeMillis() + 120_000;
        while (!log().contains("STARTED|PROCESS=ServerNode")) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("Server did not start:\n" + log());
            }
            Thread.sleep(200);
        }
        // the client side reads values back with class loaders of its own home folder
        Files.createDirectories(tmp.resolve("client/system/kernel/modules"));
        // Kept so stopServer can restore the value after the client home has been set.
        savedHome = System.getProperty("dataspider.home");
        System.setProperty("dataspider.home", tmp.resolve("client").toString());
    }

    /**
     * Copies the home folder with the descriptors of the modules whose classes are in the build.
     */
    private static void copyHome(Path from, Path to) throws IOException {
        // Files.walk visits each directory before its contents, so every target directory exists
        // before files are copied into it.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        // Prunes the copied module folders. For each one, module.class and module.rmi from
        // META-INF/module.properties are loaded, and a folder whose classes cannot be found or
        // linked on this class path is deleted.
        File[] modules = to.resolve("system/kernel/modules").toFile().listFiles();
        for (File module : modules) {
            if (!module.isDirectory()) {
                continue;
            }
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(new File(module, "META-INF/module.properties"))) {
                props.load(in);
            }
            for (String key : new String[] { "module.class", "module.rmi" }) {
                String name = props.getProperty(key);
                try {
                    if (name != null) {
                        // The initialize flag is false, so the class is only loaded and its static
                        // initializers do not run.
                        Class.forName(name.trim(), false, ServerKernelTest.class.getClassLoader());
                    }
                } catch (ClassNotFoundException | LinkageError e) {
                    deleteTree(module);
                    // Stops checking the second key once the folder has been deleted.
                    break;
                }
            }
        }
    }

    /**
     * Deletes children depth first because File.delete fails on a non-empty directory. Failures
     * are ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            Arrays.stream(children).forEach(ServerKernelTest::deleteTree);
        }
        file.delete();
    }

    private static String log() throws IOException {
        // ISO-8859-1 maps every byte to a character, so reading the log never fails on bytes the
        // server wrote in another encoding.
        return Files.readString(log.toPath(), StandardCharsets.ISO_8859_1);
    }

    @AfterAll
    static void stopServer() throws Exception {
        // Forcible kill only if the process is still alive; normally the fifth test has already
        // stopped it.
        if (server != null && server.isAlive()) {
            server.destroyForcibly();
        }
        if (savedHome == null) {
            System.clearProperty("dataspider.home");
        } else {
            System.setProperty("dataspider.home", savedHome);
        }
    }

    @Test
    @Order(1)
    void serverStartsModulesAndServesClassBytes() throws Exception {
        String text = log();
        for (String module : new String[] { "Web Container", "Session Manager", "File Manager", "User Manager" }) {
            // The module name is the failure message, so a missing start line names its module.
            assertTrue(text.contains("Initialized " + module + "."), module);
        }
        // Fetches Bootstrap's class file over HTTP and compares its bytes with the copy on the
        // test's own class path.
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + "/dataspider/classes/com/zenlatix/ds/kernel/Bootstrap.class").openConnection();
        assertEquals(200, con.getResponseCode());
        try (InputStream in = con.getInputStream();
                InputStream expected = Bootstrap.class.getResourceAsStream("Bootstrap.class")) {
            assertArrayEquals(expected.readAllBytes(), in.readAllBytes());
        }
    }

    @Test
    @Order(2)
    void rootLogsInAndWrongPasswordIsRefused() throws Exception {
        // Logs in with the root password from the generated configuration, then logs out; the same
        // login with a wrong password must throw.
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
        assertEquals("root", shell.getProxy(UserManager.class).getUser().getName());
        shell.logout();
        assertThrows(Exception.class, () -> DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "wrong"));
    }

    @Test
    @Order(3)
    void createdUserLogsIn() throws Exception {
        DataSpiderShell root = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
        // Root adds alice in group "users"; the next test logs in as her too.
        root.getProxy(DataSpiderUserManager.class).addUser("alice", "secret".toCharArray(), "users");
        DataSpiderShell alice = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "alice", "secret");
        assertEquals("alice", alice.getProxy(UserManager.class).getUser().getName());
    }

    @Test
    @Order(4)
    void userWritesReadsListsAndDeletesAFile() throws Exception {
        DataSpiderShell alice = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "alice", "secret");
        FileManager fm = alice.getProxy(FileManager.class);
        // The relative name "note.txt" is written and read back as /home/alice/note.txt, so
        // relative paths resolve under the user's home folder.
        try (OutputStream out = fm.getOutputStream("note.txt")) {
            out.write("hello".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = fm.getInputStream("/home/alice/note.txt")) {
            assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(Arrays.asList(fm.listNames("/home/alice")).contains("note.txt"));
        fm.rm("note.txt");
        assertFalse(fm.exists("/home/alice/note.txt"));
        // Writing to a place outside her own home folder must throw.
        assertThrows(Exception.class, () -> fm.getOutputStream("/home/root.txt"));
    }

    @Test
    @Order(5)
    void serverShutsDownCleanly() throws Exception {
        // destroy asks for normal termination where the platform supports it, so the shutdown
        // lines checked below can be written. waitFor makes sure the log is complete before it is
        // read.
        server.destroy();
        server.waitFor();
        String text = log();
        assertTrue(text.contains("Shutdown detected."));
        assertTrue(text.contains("Stopped the service of Web Container."));
        assertTrue(text.contains("The modules were destroyed."));
    }
}
