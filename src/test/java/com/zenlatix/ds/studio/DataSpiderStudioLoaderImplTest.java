/*
 * Drives a Studio loader with no server: the shell and its managers are dynamic proxies, the FTP
 * one answering neutral defaults and the user one always a guest. The test launches an unknown
 * tool and the FtpServer tool and checks the desktop's frames. It then triggers F1 in the FTP
 * settings, with dataspider.home pointed at a temporary copy of the help files, and checks the
 * page opened in the new frame.
 */
package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.studio.cp.ftp.DSFtpServerManager;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSpiderStudioLoaderImplTest {

    /**
     * Builds a proxy of one interface, loaded by that interface's class loader.
     */
    private static Object proxy(Class<?> type, java.lang.reflect.InvocationHandler h) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, h);
    }

    @TempDir
    Path root;

    @Test
    void launchesRegisteredToolsOnTheDesktop() throws Exception {
        // Answers by return type, because a handler returning null for an int or boolean method
        // makes the proxy throw NullPointerException.
        Object ftp = proxy(FtpManager.class, (p, m, a) -> m.getReturnType() == int.class ? 0
                : m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == String.class ? "" : null);
        Object users = proxy(UserManager.class, (p, m, a) -> new DSUser("guest"));
        // The shell answers every call from its first argument: FtpManager.class gets the FTP
        // proxy, anything else the user proxy.
        DataSpiderShell shell = (DataSpiderShell) proxy(DataSpiderShell.class,
                (p, m, a) -> a[0] == FtpManager.class ? ftp : users);
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        studio.setContext((DataSpiderStudioContext) proxy(DataSpiderStudioContext.class, (p, m, a) -> shell));

        // An unknown tool name leaves the desktop with no frame.
        studio.launch("Unknown", null);
        assertEquals(0, studio.getDesktop().getAllFrames().length);
        studio.launch("FtpServer", null);
        assertTrue(studio.getDesktop().getAllFrames()[0] instanceof DSFtpServerManager);
        assertSame(studio.getDesktop().getAllFrames()[0], studio.getCurrentInternalFrame());

        // F1 opens the page of the FTP settings' help ID in the help files the client synchronized
        String home = System.getProperty("dataspider.home");
        // The previous value is restored in finally, so later tests see the original home.
        System.setProperty("dataspider.home", root.toString());
        try {
            FileUtils.copyDirectory(new File("server/doc"), root.resolve("doc").toFile());
            JInternalFrame settings = studio.getCurrentInternalFrame();
            // Runs the action bound to F1 directly rather than sending a key event; the help opens
            // as a new current internal frame whose first component is a scroll pane around the
            // page.
            settings.getActionMap().get(settings.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                    .get(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0))).actionPerformed(null);
            JEditorPane page = (JEditorPane) ((JScrollPane) studio.getCurrentInternalFrame().getContentPane().getComponent(0))
                    .getViewport().getView();
            assertEquals(root.resolve("doc/help/en/ftp_server.html").toUri().toURL(), page.getPage());
        } finally {
            System.setProperty("dataspider.home", home);
        }
    }
}
