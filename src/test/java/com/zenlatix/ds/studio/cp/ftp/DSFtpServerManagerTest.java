/*
 * Checks that the FTP server settings frame shows the port it reads from the server, keeps Apply
 * disabled for unchanged or invalid input, and writes a valid port back when Apply is clicked. An
 * FtpManager proxy maps getter and setter names onto the settings map, so the test reads the
 * applied value straight from that map. The shell proxy looks modules up by the Class passed to
 * it, and the user manager answers every call with a user in the ROOT preset group. find walks the
 * Swing component tree to reach the port editor and the Apply button.
 */
package com.zenlatix.ds.studio.cp.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.PresetGroup;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class DSFtpServerManagerTest {

    /** The server's FTP settings, as the FtpManager proxy reads and writes them. */
    private final Map<String, Object> settings = new HashMap<String, Object>(Map.of("StartOptionEnabled", false,
            "Port", 21, "IdleTimeout", 300, "ActiveLocalPort", 20, "PassivePortOption", 0, "PassivePorts", "",
            "MaxLogins", 10, "AnonymousLoginEnabled", false, "MaxAnonymousLogins", 10, "Stopped", true));

    private <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
        // Class.cast keeps the returned proxy typed without an unchecked cast.
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, h));
    }

    private StudioManager studio() {
        DSUser root = new DSUser("root");
        // The user manager proxy answers every call with this user.
        root.addGroup(PresetGroup.ROOT, true, false);
        final Map<Class<?>, Object> modules = Map.of(
                FtpManager.class, proxy(FtpManager.class, (p, m, a) -> {
                    String n = m.getName();
                    // For example, setPort(2121) stores 2121 under "Port"; any setter call returns
                    // null.
                    if (n.startsWith("set")) {
                        return settings.put(n.substring(3), a[0]) == null ? null : null;
                    }
                    // The prefix length is 2 for "is" and 3 otherwise, so isStopped reads
                    // "Stopped" and getPort reads "Port"; an unknown name gives null.
                    return settings.get(n.substring(n.startsWith("is") ? 2 : 3));
                }),
                UserManager.class, proxy(UserManager.class, (p, m, a) -> root));
        // The first argument is the module's Class, and any class missing from the map gives null.
        final DataSpiderShell shell = proxy(DataSpiderShell.class, (p, m, a) -> modules.get(a[0]));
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

    /**
     * Collects depth first in component order, including components nested at any depth, into the
     * list passed in.
     */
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
        // If several editors have the field id "port", the last one found is used.
        for (TextFieldFieldEditor e : find(frame, TextFieldFieldEditor.class, new ArrayList<>())) {
            if (e.getField().getId().equals("port")) {
                port = e;
            }
        }
        // The editor starts from the map's Port value of 21.
        assertEquals("21", port.getText());
        JButton apply = null;
        for (JButton b : find(frame, JButton.class, new ArrayList<>())) {
            if ("Apply".equals(b.getText())) {
                apply = b;
            }
        }
        // Apply stays disabled until something has changed.
        assertFalse(apply.isEnabled());

        // 70000 is above the highest TCP port, 65535, and Apply stays disabled for it.
        port.setText("70000");
        assertFalse(apply.isEnabled());
        port.setText("2121");
        assertTrue(apply.isEnabled());
        // Clicking Apply stores the Integer 2121 through setPort and disables the button again.
        apply.doClick();
        assertEquals(2121, settings.get("Port"));
        assertFalse(apply.isEnabled());
    }
}
