/*
 * Builds the licence-exceeded dialog on a fake shell whose SessionManager returns one session. It
 * then searches the dialog's component tree to check that the table lists that session and that
 * the dialog's only button, OK, disposes it.
 */
package com.zenlatix.ds.studio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.jidesoft.dialog.ButtonPanel;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** Needs a display (run under Xvfb). */
class LicenseExceededSessionDialogTest {

    /**
     * Depth-first search that appends matches in component order and descends into every
     * container, so nested panels are covered; the caller passes the list to fill.
     */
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

    @Test
    void listsLicenceConsumingSessionsAndClosesOnOk() {
        // Skips rather than fails when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        SessionInfo session = new SessionInfo();
        session.setUserName("operator");
        session.setHost("127.0.0.1");
        // Only getLicenseConsumingSessions answers; every other SessionManager call returns null,
        // and the shell proxy returns this object from every call.
        Object sessions = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {SessionManager.class},
                (p, m, a) -> m.getName().equals("getLicenseConsumingSessions") ? new SessionInfo[] {session} : null);
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> sessions);
        StudioContext context = new StudioContext() {
            public DataSpiderShell getShell() {
                return shell;
            }

            public StudioResources getStudioResources() {
                return new StudioResources();
            }
        };
        LicenseExceededSessionDialog dialog = new LicenseExceededSessionDialog(null, context);
        // Builds the contents without showing the dialog, so the table and buttons can be checked
        // directly.
        dialog.initContents();
        JTable table = find(dialog.getContentPane(), JTable.class, new ArrayList<>()).get(0);
        assertEquals(1, table.getRowCount());
        assertEquals("operator", table.getValueAt(0, 0));
        // Searching only inside the ButtonPanel keeps buttons elsewhere in the dialog out of the
        // list.
        List<JButton> buttons = find(find(dialog.getContentPane(), ButtonPanel.class, new ArrayList<>()).get(0),
                JButton.class, new ArrayList<>());
        assertEquals(List.of("OK"), buttons.stream().map(JButton::getText).toList());
        buttons.get(0).doClick();
        // Not displayable means the OK click disposed the dialog.
        assertFalse(dialog.isDisplayable());
    }
}
