package com.zenlatix.ds.studio.pe.editor.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.web.common.CreateWebRuleFileWizardConstraint;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/** Needs a display (run under Xvfb). */
class AdpWizardSheetPanelTest {

    @Test
    void submittingHandsUrlEncodingAndRuleFileToTheProperty() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] page = "<html><head><title>Orders</title></head><body><table><tr><td>42</td></tr></table></body></html>"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/orders.html", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/orders.html";
        CreateWebRuleFileWizardConstraint constraint = new CreateWebRuleFileWizardConstraint();
        constraint.setTargetUrl(url);
        constraint.setInputHtmlEncoding("UTF-8");
        constraint.setRuleFileLocation("");
        List<Object> submitted = new ArrayList<>();
        PropertyValueHolder holder = new PropertyValueHolder() {
            public PropertyConstraint getConstraint() {
                return constraint;
            }

            public Field asField() {
                return null;
            }

            public ActionResponse actionPerformed(Object argument) {
                submitted.add(argument);
                return null;
            }

            public void addPropertyEventListener(PropertyEventListener listener) {
            }

            public void removePropertyEventListener(PropertyEventListener listener) {
            }
        };
        Object files = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {FileManager.class},
                (p, m, a) -> null);
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> files);
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        studio.setContext((com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext.class},
                (p, m, a) -> shell));
        AdpWizardSheetPanel sheet = new AdpWizardSheetPanel(new StudioServiceImpl(studio, studio, studio),
                new DataSpiderInternalFrame(), holder);
        // The sheet loads the page and then stays open as a modal dialog until it is submitted.
        Thread shown = new Thread(sheet::show);
        shown.start();
        for (int i = 0; i < 100 && !sheet.isVisible(); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(sheet::submit);
        shown.join(5000);
        server.stop(0);
        assertArrayEquals(new String[] {url, "UTF-8", null}, (String[]) submitted.get(0));
    }

    @Test
    void viewerShowsALocalPageThatNamesItsCharset() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        AdpWizardSheetPanel sheet = newSheet(("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;"
                + " charset=UTF-8\"></head><body><p>42</p></body></html>").getBytes(StandardCharsets.UTF_8));
        AdpWizardViewerPanel viewer = (AdpWizardViewerPanel) sheet.getWizardPanelAt(0).getWizardMediator()
                .getWizardClass(AdpWizardViewerPanel.class);
        viewer.jumpToNewURL("file:///orders.html", false);
        for (int i = 0; i < 100 && viewer.getXpathArea().getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Document shown = viewer.getViewerEditor().getDocument();
        assertTrue(shown.getText(0, shown.getLength()).contains("42"));
        sheet.dispose();
    }

    @Test
    void aSheetCanBeAddedAfterTheTreeSelectionIsCleared() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        AdpWizardSheetPanel sheet = newSheet(null);
        WizardTree tree = (WizardTree) sheet.getWizardPanelAt(0).getWizardMediator().getWizardClass(WizardTree.class);
        boolean[] cleared = new boolean[1];
        // On the event thread, so that no layout selects the node again between these steps.
        SwingUtilities.invokeAndWait(() -> {
            tree.clearSelection();
            cleared[0] = tree.isSelectionEmpty();
            try {
                TreeOperator.createNewSheet(sheet);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(2, sheet.getSheetCount());
        assertTrue(cleared[0]);
        sheet.dispose();
    }

    @Test
    void deletingALineUnmapsItsNodeFromEveryListItem() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        AdpWizardSheetPanel sheet = newSheet(null);
        AdpWizardMediator mediator = sheet.getWizardPanelAt(0).getWizardMediator();
        AdpWizardTreePanel panel = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);
        DefaultMutableTreeNode node = TreeOperator.getRootNode(sheet);
        Point end = new Point(0, 10);
        // On the event thread, as above: a layout redraws the lines.
        SwingUtilities.invokeAndWait(() -> {
            panel.getRightPointMap().put(node, end);
            // The node was linked from list item 0 and then again from item 1.
            panel.getItemMap().put(0, new ListItemData(node));
            panel.getItemMap().put(1, new ListItemData(node));
            ((JMenuItem) new WizardLine(end, end, mediator).new LinePopupMenu().getComponent(0)).doClick();
        });
        assertTrue(panel.getItemMap().isEmpty());
        sheet.dispose();
    }

    private AdpWizardSheetPanel newSheet(byte[] page) throws Exception {
        CreateWebRuleFileWizardConstraint constraint = new CreateWebRuleFileWizardConstraint();
        constraint.setInputHtmlEncoding("UTF-8");
        PropertyValueHolder holder = (PropertyValueHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PropertyValueHolder.class}, (p, m, a) -> m.getName().equals("getConstraint") ? constraint : null);
        // The server's file system holds the one page.
        Object files = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {FileManager.class},
                (p, m, a) -> m.getName().equals("exists") ? Boolean.TRUE
                        : m.getName().equals("getInputStream") ? new ByteArrayInputStream(page) : null);
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> files);
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        studio.setContext((com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext.class},
                (p, m, a) -> shell));
        return new AdpWizardSheetPanel(new StudioServiceImpl(studio, studio, studio), new DataSpiderInternalFrame(), holder);
    }
}
