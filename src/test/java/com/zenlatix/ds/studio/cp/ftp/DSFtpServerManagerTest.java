package com.zenlatix.ds.studio.cp.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.PresetGroup;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DSFtpServerManagerTest {

    /** The server's FTP settings, as the FtpManager proxy reads and writes them. */
    private final Map<String, Object> settings = new HashMap<String, Object>(Map.of("StartOptionEnabled", false,
            "Port", 21, "IdleTimeout", 300, "ActiveLocalPort", 20, "PassivePortOption", 0, "PassivePorts", "",
            "MaxLogins", 10, "AnonymousLoginEnabled", false, "MaxAnonymousLogins", 10, "Stopped", true));

    /** When set, the shell's lookup of the FtpManager fails. */
    private boolean ftpManagerDown;

    private <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, h));
    }

    private StudioManager studio() {
        DSUser root = new DSUser("root");
        root.addGroup(PresetGroup.ROOT, true, false);
        final Map<Class<?>, Object> modules = Map.of(
                FtpManager.class, proxy(FtpManager.class, (p, m, a) -> {
                    String n = m.getName();
                    if (n.startsWith("set")) {
                        return settings.put(n.substring(3), a[0]) == null ? null : null;
                    }
                    return settings.get(n.substring(n.startsWith("is") ? 2 : 3));
                }),
                UserManager.class, proxy(UserManager.class, (p, m, a) -> root));
        final DataSpiderShell shell = proxy(DataSpiderShell.class, (p, m, a) -> {
            if (ftpManagerDown && a[0] == FtpManager.class) {
                throw new IllegalStateException("no FTP manager");
            }
            return modules.get(a[0]);
        });
        final StudioContext context = new StudioContext() {
            public DataSpiderShell getShell() {
                return shell;
            }

            public StudioResources getStudioResources() {
                return new StudioResources();
            }
        };
        return new StudioManager() {
            public StudioContext getStudioContext() {
                return context;
            }

            public void launch(String toolKey, Object argument) {
            }
        };
    }

    private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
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

    @Test
    void editsPortAndAppliesItToTheFtpManager() {
        DSFtpServerManager frame = new DSFtpServerManager(studio(), null);
        TextFieldFieldEditor port = null;
        for (TextFieldFieldEditor e : find(frame, TextFieldFieldEditor.class, new ArrayList<>())) {
            if (e.getField().getId().equals("port")) {
                port = e;
            }
        }
        assertEquals("21", port.getText());
        JButton apply = null;
        for (JButton b : find(frame, JButton.class, new ArrayList<>())) {
            if ("Apply".equals(b.getText())) {
                apply = b;
            }
        }
        assertFalse(apply.isEnabled());

        port.setText("70000");
        assertFalse(apply.isEnabled());
        port.setText("2121");
        assertTrue(apply.isEnabled());
        apply.doClick();
        assertEquals(2121, settings.get("Port"));
        assertFalse(apply.isEnabled());
    }

    @Test
    void opensAndTakesEditsWhenTheFtpManagerLookupFails() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        ftpManagerDown = true;
        // Closes each error dialog that a failed lookup shows.
        Thread closer = new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof ErrorDialog && w.isShowing()) {
                            SwingUtilities.invokeLater(w::dispose);
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
            }
        });
        closer.start();
        try {
            DSFtpServerManager frame = new DSFtpServerManager(studio(), null);
            for (TextFieldFieldEditor e : find(frame, TextFieldFieldEditor.class, new ArrayList<>())) {
                if (e.getField().getId().equals("port")) {
                    e.setText("2121");
                    assertEquals(Status.STATUS_OK, e.getField().getStatus());
                }
            }
        } finally {
            closer.interrupt();
        }
    }
}
