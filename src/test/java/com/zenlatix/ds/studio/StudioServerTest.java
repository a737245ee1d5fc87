package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.studio.common.explorer.FileOperationManagerInternalFrame;
import com.zenlatix.ds.studio.common.explorer.actions.CreateNewDirectoryAction;

import java.awt.Component;
import java.awt.Container;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Opens Studio screens against the server running on this machine (skipped when none runs). */
class StudioServerTest {

    private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    private static boolean serverRuns() {
        try (Socket s = new Socket("127.0.0.1", 7700)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void ftpSettingsAndExplorerWorkOnTheServer() throws Exception {
        assumeTrue(serverRuns(), "no server on 127.0.0.1:7700");
        // A client's home needs its kernel folder, even with no client modules in it.
        Files.createDirectories(Path.of(System.getProperty("dataspider.home", "."), "system", "kernel", "modules"));
        DataSpiderShell shell = DataSpiderShellFactory.createTestCaseShell("root", "password");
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
        FtpManager ftp = shell.getProxy(FtpManager.class);
        int port = ftp.getPort();
        int activePort = ftp.getActiveLocalPort();
        try {
            studio.launch("FtpServer", null);
            JInternalFrame frame = studio.getCurrentInternalFrame();
            for (TextFieldFieldEditor e : find(frame, TextFieldFieldEditor.class, new ArrayList<>())) {
                if (e.getField().getId().equals("port")) {
                    e.setText(String.valueOf(port + 2100));
                } else if (e.getField().getId().equals("activePort")) {
                    e.setText("2020");
                }
            }
            find(frame, JButton.class, new ArrayList<>()).stream().filter(b -> "Apply".equals(b.getText()))
                    .findFirst().get().doClick();
            assertEquals(port + 2100, ftp.getPort());
            assertEquals(2020, ftp.getActiveLocalPort());
        } finally {
            ftp.setPort(port);
            ftp.setActiveLocalPort(activePort);
        }

        studio.launch("Explorer", "/home");
        FileOperationManagerInternalFrame explorer = (FileOperationManagerInternalFrame) studio.getCurrentInternalFrame();
        new CreateNewDirectoryAction(explorer).actionPerformed(null);
        String created = explorer.getSelectedFiles()[0].getAbsolutePath();
        FileManager files = shell.getProxy(FileManager.class);
        assertTrue(files.isDirectory(created));
        JMenu file = explorer.getJMenuBar().getMenu(0);
        for (int i = 0; i < file.getItemCount(); i++) {
            if (file.getItem(i) != null && "Delete".equals(file.getItem(i).getText())) {
                file.getItem(i).doClick();
            }
        }
        assertFalse(files.exists(created));

        studio.launch("Sessions", null);
        JTable sessions = find(studio.getCurrentInternalFrame(), JTable.class, new ArrayList<>()).get(0);
        assertTrue(sessions.getRowCount() >= 1);
        studio.launch("GlobalSchemas", null);
        JTable schemas = find(studio.getCurrentInternalFrame(), JTable.class, new ArrayList<>()).get(0);
        assertEquals(shell.getProxy(GlobalSchemaManager.class).getGlobalSchemas().size(), schemas.getRowCount());
        shell.logout();
    }
}
