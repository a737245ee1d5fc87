package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The access log manager starts with the server and the woven manager calls (logins good and
 * refused, users, file writes and locks, calendars) land in its log.
 */
class AccessLogOnServerTest {

    @TempDir
    Path tmp;

    @Test
    void managerCallsLandInTheAccessLog() throws Exception {
        Path home = tmp.resolve("server");
        FileUtils.copyDirectory(new File("server"), home.toFile());
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path conf = home.resolve("conf/dsserver.xml");
        Files.writeString(conf, Files.readString(conf).replace("[7700]", "[" + port + "]"));
        Path out = tmp.resolve("server.out");
        Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
                "-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain",
                "-Ddataspider.home=" + home, "-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        String previousHome = System.getProperty("dataspider.home");
        try {
            long end = System.currentTimeMillis() + 120000;
            while (!Files.readString(out).contains("STARTED|PROCESS")) {
                if (!server.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("server did not start:\n" + Files.readString(out));
                }
                Thread.sleep(300);
            }
            assertTrue(Files.readString(out).contains("Initialized Access Log Manager."));
            System.setProperty("dataspider.home", home.toString());
            DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
            shell.getProxy(CalendarManager.class).addCustomCalendar(new CustomCalendar("plant"));
            assertThrows(LoginException.class, () -> DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "wrong"));
            UserManager users = shell.getProxy(UserManager.class);
            users.addGroup("sales", "sales");
            users.addUser("carol", "secret".toCharArray(), "sales");
            FileManager files = shell.getProxy(FileManager.class);
            try (OutputStream note = files.getOutputStream("/share/note.txt")) {
                note.write('x');
            }
            Lock lock = files.flock("/share/note.txt");
            assertThrows(FileIsLockedException.class, () -> files.getOutputStream("/share/note.txt", true, null));
            files.getOutputStream("/share/note.txt", true, lock).close();
            files.unlock("/share/note.txt");
            String log = Files.readString(home.resolve("logs/access.log"));
            assertTrue(log.contains(" root|127.0.0.1|TestCaseShell|CALENDAR|CREATE|plant"), log);
            assertTrue(log.contains("|TestCaseShell|SESSION|LOGIN|" + shell.getSessionID()), log);
            assertTrue(log.contains("|TestCaseShell|SESSION|LOGIN|\n"), log);
            assertTrue(log.contains(" root|127.0.0.1|TestCaseShell|USER|CREATE|carol,sales"), log);
            assertTrue(log.contains(" root|127.0.0.1|TestCaseShell|FILE|WRITE|/share/note.txt"), log);
            assertTrue(log.contains(" root|127.0.0.1|TestCaseShell|FILE|LOCK|/share/note.txt"), log);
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
}
