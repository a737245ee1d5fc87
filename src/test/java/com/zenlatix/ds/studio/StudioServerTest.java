package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.license.Component;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.license.ComponentImpl;
import com.zenlatix.ds.common.license.RestrictionImpl;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.kernel.modules.mgr.license.DataSpiderLicenseManagerImpl;
import com.zenlatix.ds.studio.common.explorer.FileOperationManagerInternalFrame;
import com.zenlatix.ds.studio.common.explorer.actions.CreateNewDirectoryAction;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens Studio screens against the server running on this machine (skipped when none runs); the
 * licence test starts a server of its own with a test's licence.
 */
class StudioServerTest {

    /**
     * Collects every component of the given type in the tree below c, depth first, into found.
     */
    private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    /**
     * Only checks that a TCP connection to port 7700 opens; any exception, such as a refused
     * connection, counts as no server.
     */
    private static boolean serverRuns() {
        try (Socket s = new Socket("127.0.0.1", 7700)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void explorerSessionsAndSchemasWorkOnTheServer() throws Exception {
        assumeTrue(serverRuns(), "no server on 127.0.0.1:7700");
        // A client's home needs its kernel folder, even with no client modules in it.
        Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("root", "password");
        DataSpiderStudioLoaderImpl studio = studio(shell);
        // Opens the explorer at /home; the new frame becomes the current internal frame.
        studio.launch("Explorer", "/home");
        FileOperationManagerInternalFrame explorer = (FileOperationManagerInternalFrame) studio.getCurrentInternalFrame();
        // The action creates a folder and selects it, so the first selected file is the new
        // folder.
        new CreateNewDirectoryAction(explorer).actionPerformed(null);
        String created = explorer.getSelectedFiles()[0].getAbsolutePath();
        FileManager files = shell.getProxy(FileManager.class);
        assertTrue(files.isDirectory(created));
        JMenu file = explorer.getJMenuBar().getMenu(0);
        // Menu separators come back as null items; every item titled Delete is clicked, which
        // removes the selected folder.
        for (int i = 0; i < file.getItemCount(); i++) {
            if (file.getItem(i) != null && "Delete".equals(file.getItem(i).getText())) {
                file.getItem(i).doClick();
            }
        }
        assertFalse(files.exists(created));

        studio.launch("Sessions", null);
        JTable sessions = find(studio.getCurrentInternalFrame(), JTable.class, new ArrayList<>()).get(0);
        // At least one row, the one for this test's own session.
        assertTrue(sessions.getRowCount() >= 1);
        studio.launch("GlobalSchemas", null);
        JTable schemas = find(studio.getCurrentInternalFrame(), JTable.class, new ArrayList<>()).get(0);
        // The table must show exactly as many rows as the server has global schemas.
        assertEquals(shell.getProxy(GlobalSchemaManager.class).getGlobalSchemas().size(), schemas.getRowCount());
        shell.logout();
    }

    /** A Studio on a shell connected to the server. */
    private static DataSpiderStudioLoaderImpl studio(DataSpiderShell shell) {
        // The context gives only the shell: there is no module context, and close does nothing.
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        studio.setContext(new DataSpiderStudioContext() {
            public DataSpiderShell getShell() {
                return shell;
            }

            public ModuleContext getModuleContext() {
                return null;
            }

            public void close() {
            }
        });
        return studio;
    }

    /** Runs the Studio's login on a shell connected to the server, as user root. */
    private static DataSpiderStudioLoaderImpl runStudio(DataSpiderShell shell) throws Exception {
        DataSpiderStudioLoaderImpl studio = studio(shell);
        // The credentials are set only around run and cleared in finally, so a later run on
        // another shell shows the login dialog instead of reusing them.
        System.setProperty("dataspider.studio.user", "root");
        System.setProperty("dataspider.studio.password", "password");
        try {
            studio.run();
            return studio;
        } finally {
            System.clearProperty("dataspider.studio.user");
            System.clearProperty("dataspider.studio.password");
        }
    }

    /** Answers the option panes the Studio shows, in turn: each step fills one, then its OK is pressed; gives their messages. */
    @SafeVarargs
    private static CompletableFuture<List<Object>> answer(Consumer<Container>... steps) {
        // Runs off the event thread in the common pool. For up to 600 rounds of 100 ms (about a
        // minute) it scans all windows. A showing window with an option pane gets the next step,
        // chosen by how many messages are already recorded, and its first OK button is clicked on
        // the event thread. The first pane's message is recorded before the step runs, and if time
        // runs out the list holds fewer messages than there are steps.
        return CompletableFuture.supplyAsync(() -> {
            List<Object> messages = new ArrayList<>();
            try {
                for (int i = 0; i < 600 && messages.size() < steps.length; i++) {
                    for (Window w : Window.getWindows()) {
                        List<JOptionPane> panes = find(w, JOptionPane.class, new ArrayList<>());
                        if (w.isShowing() && !panes.isEmpty() && messages.size() < steps.length) {
                            Consumer<Container> step = steps[messages.size()];
                            messages.add(panes.get(0).getMessage());
                            // Filling fields and clicking both happen on the event thread, and the
                            // scan waits until they are done.
                            SwingUtilities.invokeAndWait(() -> {
                                step.accept(w);
                                find(w, JButton.class, new ArrayList<>()).stream().filter(b -> "OK".equals(b.getText()))
                                        .findFirst().get().doClick();
                            });
                        }
                    }
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return messages;
        });
    }

    @Test
    @Timeout(value = 2, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void studioLoginIsRefusedWithoutALicence() throws Exception {
        // Expects the server on 7700 to have a licence of no clients, since the refusal message is
        // asserted.
        assumeTrue(serverRuns(), "no server on 127.0.0.1:7700");
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("root", "password");
        // Logging out makes the Studio log in itself, as root from runStudio's properties.
        shell.logout();
        // the user was given: the refusal is shown, then the Studio ends with no login dialog
        CompletableFuture<List<Object>> shown = answer(w -> { });
        // The single step changes nothing and just presses OK on the refusal; the assertion
        // expects exactly that one message, with one client against a licensed number of zero.
        runStudio(shell);
        assertEquals(List.of("The number of clients (1) exceeds the licensed number (0)."), shown.get());
    }

    /** A test's licence of one Studio client and the FTP server option; every other check refuses as with no licence. */
    public static class OneClientLicence extends DataSpiderLicenseManagerImpl {
        /**
         * Empty, so the superclass's own initialization does not run.
         */
        public void init() {
        }

        /**
         * The FTP Server component passes without a check; any other name goes to the superclass
         * check.
         */
        public void checkLicense(String componentName, int[] permittedPackageTypes) throws LicenseException {
            if (!componentName.equals("FTP Server")) {
                super.checkLicense(componentName, permittedPackageTypes);
            }
        }

        /**
         * One server component whose restriction allows one client, given as the text "1".
         */
        public Component[] getServerComponents() {
            ComponentImpl server = new ComponentImpl();
            server.setName(SERVER_COMPONENT_NAME);
            RestrictionImpl restriction = new RestrictionImpl();
            restriction.setClient("1");
            server.setRestriction(restriction);
            return new Component[] { server };
        }
    }

    /**
     * Set by startLicensedServer and read by the test that called it, which connects its shells
     * there.
     */
    private int port;

    /** Starts a server on a copy of server/, on a free port, with the test's licence of one client. */
    private Process startLicensedServer(Path home) throws Exception {
        FileUtils.copyDirectory(new File("server"), home.toFile());
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path conf = home.resolve("conf/dsserver.xml");
        // Swaps the bracketed port in the copied config, so for port 54321 "[7700]" becomes
        // "[54321]"; if that text is absent, the config keeps its port.
        Files.writeString(conf, Files.readString(conf).replace("[7700]", "[" + port + "]"));
        // Rewrites the licence module's descriptor so the server loads OneClientLicence as its
        // LicenseManager; the class is found because the server JVM gets this JVM's class path.
        Files.writeString(home.resolve("system/kernel/modules/license/META-INF/module.properties"), "module.type=systemModule\n"
                + "module.class=" + OneClientLicence.class.getName() + "\nmodule.interface.1=" + LicenseManager.class.getName() + "\n");
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.system.class.loader=com.zenlatix.ds.boot.CommonClassLoader", "-Ddataspider.boot.type=server",
                "-Ddataspider.boot.class=com.zenlatix.ds.boot.main.DataSpiderServerMain", "-Ddataspider.home=" + home,
                "-cp", System.getProperty("java.class.path"), "com.zenlatix.ds.boot.Main")
                .redirectErrorStream(true).redirectOutput(home.resolve("server.out").toFile()).start();
        // Waits for the start marker in the output, and the file may not exist yet on the first
        // check; a process that exits before the marker appears fails the test.
        while (!Files.exists(home.resolve("server.out")) || !Files.readString(home.resolve("server.out"), StandardCharsets.ISO_8859_1)
                .contains("STARTED|PROCESS")) {
            assertTrue(server.isAlive(), "server did not start");
            Thread.sleep(200);
        }
        // The client home needs this folder before a shell is created in this JVM.
        Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
        return server;
    }

    @Test
    @Timeout(value = 3, unit = TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void wrongPasswordShowsTheRefusalThenTheLoginDialogAgain(@TempDir Path home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Process server = startLicensedServer(home);
        try {
            // Connects to the licensed server only to hand the Studio a shell; logging out leaves
            // the login to the Studio's dialog.
            DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
            shell.logout();
            // a wrong password, the refusal's OK, then the login dialog again with the right one
            CompletableFuture<List<Object>> shown = answer(w -> find(w, JPasswordField.class, new ArrayList<>()).get(0).setText("wrong"),
                    w -> { }, w -> find(w, JPasswordField.class, new ArrayList<>()).get(0).setText("password"));
            studio(shell).run();
            // The messages are those of the first login dialog, the refusal and the second login
            // dialog, in that order, so index 1 is the refusal.
            assertEquals("Password incorrect", shown.get().get(1));
            // The main frame is found as a showing frame whose title ends in " Studio"; its first
            // menu shows that the Studio opened after the second login.
            JFrame main = (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && f.getTitle().endsWith(" Studio"))
                    .findFirst().get();
            assertEquals("Tools", main.getJMenuBar().getMenu(0).getText());
            Arrays.stream(main.getWindowListeners()).forEach(main::removeWindowListener); // closing it would end the JVM
            SwingUtilities.invokeAndWait(main::dispose);
        } finally {
            // waitFor lets the process end before JUnit deletes the temporary home it was using.
            server.destroyForcibly().waitFor();
        }
    }

    @Test
    void studioLoginEndsTheSessionThatHoldsTheLicencedClient(@TempDir Path home) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Process server = startLicensedServer(home);
        try {
            // The first shell logs in as a Studio client, taking the licence's single client.
            DataSpiderShell first = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
            first.login("root", "password".toCharArray(), "Studio");
            DataSpiderShell second = DataSpiderShellFactory.createTestCaseShell("127.0.0.1", port, "root", "password");
            // Logged out so that runStudio's login is the second client and brings up the
            // licence-exceeded dialog.
            second.logout();
            // the licence dialog lists the Studio session holding the client: it is ended, then OK
            Thread user = new Thread(() -> {
                try {
                    // Looks for the dialog for up to 300 rounds of 100 ms, selects the first
                    // session row, clicks End Session and then OK on the event thread, and stops
                    // after the first dialog it handles.
                    for (int i = 0; i < 300; i++) {
                        for (Window w : Window.getWindows()) {
                            if (w instanceof LicenseExceededSessionDialog && w.isShowing()) {
                                JTable sessions = find((Container) w, JTable.class, new ArrayList<>()).get(0);
                                SwingUtilities.invokeAndWait(() -> sessions.setRowSelectionInterval(0, 0));
                                for (JButton b : find((Container) w, JButton.class, new ArrayList<>())) {
                                    if ("End Session".equals(b.getText())) {
                                        SwingUtilities.invokeAndWait(b::doClick);
                                    }
                                }
                                for (JButton b : find((Container) w, JButton.class, new ArrayList<>())) {
                                    if ("OK".equals(b.getText())) {
                                        SwingUtilities.invokeAndWait(b::doClick);
                                    }
                                }
                                return;
                            }
                        }
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            user.start();
            DataSpiderStudioLoaderImpl studio = runStudio(second);
            // runStudio returns once the login has gone through; join makes sure the helper
            // thread's clicks are over before the session checks.
            user.join();
            SessionManager sessions = second.getProxy(SessionManager.class);
            // The ended session is no longer known to the server, while the Studio's own session
            // is authenticated.
            assertNull(sessions.getSessionInfo(first.getSessionID()));
            assertEquals(SessionInfo.LoginStatus.AUTHENTICATED, sessions.getSessionInfo(second.getSessionID()).getStatus());

            // the licence includes the FTP server option: its settings screen opens and changes the ports
            FtpManager ftp = second.getProxy(FtpManager.class);
            // The new port is derived from the current one so the two always differ: a current
            // port of 2000 gives 4100.
            int ftpPort = ftp.getPort();
            // Launching the screen, filling its fields and applying them all run in one
            // event-thread task, so the checks below run after Apply.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    studio.launch("FtpServer", null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                JInternalFrame frame = studio.getCurrentInternalFrame();
                for (TextFieldFieldEditor e : find(frame, TextFieldFieldEditor.class, new ArrayList<>())) {
                    // Editors are matched by their field id; all other fields keep their values.
                    if (e.getField().getId().equals("port")) {
                        e.setText(String.valueOf(ftpPort + 2100));
                    } else if (e.getField().getId().equals("activePort")) {
                        e.setText("2020");
                    }
                }
                find(frame, JButton.class, new ArrayList<>()).stream().filter(b -> "Apply".equals(b.getText()))
                        .findFirst().get().doClick();
            });
            assertEquals(ftpPort + 2100, ftp.getPort());
            assertEquals(2020, ftp.getActiveLocalPort());
        } finally {
            server.destroyForcibly().waitFor();
        }
    }
}
