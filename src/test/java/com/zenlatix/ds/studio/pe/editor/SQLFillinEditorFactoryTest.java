/*
 * Drives the SQL wizard end to end against a DataSpiderShell built from dynamic proxies. The shell
 * answers db_util_adapter operations with one global resource, a table list and a column list. The
 * test registers a StudioService over a loader bound to that shell and builds the SQLFillin editor
 * around a Holder whose field is a StringField. It then clicks the editor's hyperlink button on
 * the test thread. A second thread meanwhile polls for the wizard dialog and, on the event thread,
 * picks the resource, the table and two columns before pressing OK. Afterwards the field must hold
 * the generated SELECT, and the holder must have received the statement XML.
 */
package com.zenlatix.ds.studio.pe.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The SQL wizard over a server whose db_util_adapter answers with one resource, table and columns (needs a display). */
class SQLFillinEditorFactoryTest {

    /**
     * Creates a JDK dynamic proxy for the one given interface, sending every call to the handler;
     * the cast is checked against that interface.
     */
    private <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, h));
    }

    private DataSpiderShell shell() {
        // Three config elements whose getKey answers CONNECTION, READ_ONLY and TABLE_NAME in turn;
        // each of their other methods returns null.
        PropertyConfigElement[] elements = new PropertyConfigElement[3];
        String[] keys = {"CONNECTION", "READ_ONLY", "TABLE_NAME"};
        for (int i = 0; i < keys.length; i++) {
            // The lambda needs an effectively final value, so each element captures its own key
            // from this local rather than the loop index.
            String key = keys[i];
            elements[i] = proxy(PropertyConfigElement.class, (p, m, a) -> m.getName().equals("getKey") ? key : null);
        }
        // Offers one parameter group named g and the three elements above; any other method gets
        // an empty Properties object.
        DataProcessingOperationConfigElementContainer configurator = proxy(DataProcessingOperationConfigElementContainer.class,
                (p, m, a) -> switch (m.getName()) {
                    case "getGroups" -> new ParameterGroup[] {new ParameterGroup("g")};
                    case "getElements" -> elements;
                    default -> new Properties();
                });
        // The connection returns the configurator above. For createOperation it builds a new
        // operation whose execute returns a map under main_data. The data is chosen by a[2], the
        // third argument of the outer createOperation call, not by execute's own arguments.
        DataProcessingConnection connection = proxy(DataProcessingConnection.class, (p, m, a) -> switch (m.getName()) {
            case "createOperationConfigurator" -> configurator;
            case "createOperation" -> proxy(DataProcessingOperation.class, (p2, m2, a2) -> !m2.getName().equals("execute") ? null
                    : Map.of("main_data", switch ((String) a[2]) {
                        case "get_rdb_module_name_prefixes" -> AdapterTestSupport.table(new String[] {"postgresql"}, new String[] {"none"});
                        case "get_table_names" -> AdapterTestSupport.table(new String[] {"orders"}, new String[] {"items"});
                        // Any operation name other than the two above falls here and gets id,
                        // amount and note, which the wizard shows as the column list.
                        default -> AdapterTestSupport.table(new String[] {"id"}, new String[] {"amount"}, new String[] {"note"});
                    }));
            // Reports the resource as initialized and commit as successful; every other connection
            // method returns null.
            case "isResourceInitialized", "commit" -> true;
            default -> null;
        });
        // The only global resource, named pg, which the user thread selects in the wizard's combo
        // box.
        GlobalResource pg = new GlobalResource("pg");
        pg.setModuleName("postgresql_adapter");
        pg.setResourceName("pg");
        // getConnection returns the proxy connection; every other manager method returns the array
        // holding pg.
        DataProcessingConnectionManager manager = proxy(DataProcessingConnectionManager.class,
                (p, m, a) -> m.getName().equals("getConnection") ? connection : new GlobalResource[] {pg});
        // Every shell method returns the manager, whatever is asked.
        return proxy(DataSpiderShell.class, (p, m, a) -> manager);
    }

    /**
     * Walks the component tree depth first and appends every descendant of the given type to found
     * in visit order, so index 0 is the first match.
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
    void wizardPutsTheChosenSelectIntoTheProperty() throws Exception {
        // Skipped rather than failed on a headless JVM, because the wizard opens a real window.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataSpiderShell shell = shell();
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        // A minimal context that exposes only the proxy shell; its module context is null.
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
        ServicesImpl services = new ServicesImpl();
        services.register(StudioService.class, new StudioServiceImpl(studio, studio, studio));
        SQLFillin constraint = new SQLFillin();
        constraint.setLabel("Query");
        StringField query = new StringField("query", "");
        // Overrides asField so the editor writes into a real StringField, which the final
        // assertion reads.
        ExecuteQueryActionFieldEditorFactoryTest.Holder holder = new ExecuteQueryActionFieldEditorFactoryTest.Holder(constraint) {
            public Field asField() {
                return query;
            }
        };
        Container editor = (Container) new SQLFillinEditorFactory().createEditor(services, holder);

        // the user picks resource, table and two columns in the wizard, then OK
        Thread user = new Thread(() -> {
            try {
                // Polls up to 100 times, 100 ms apart (about ten seconds), for a showing JDialog;
                // if none appears the thread ends without acting.
                for (int i = 0; i < 100; i++) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            // Swing components are changed on the event dispatch thread, and
                            // invokeAndWait keeps this thread alive until OK has been pressed.
                            SwingUtilities.invokeAndWait(() -> {
                                find(w, JComboBox.class, new ArrayList<>()).get(0).setSelectedItem("pg");
                                List<JList> lists = find(w, JList.class, new ArrayList<>());
                                // The first list holds the tables. Indices 0 and 1 in the second
                                // list select id and amount, the first two columns.
                                lists.get(0).setSelectedValue("orders", false);
                                lists.get(1).setSelectedIndices(new int[] {0, 1});
                                find(w, JButton.class, new ArrayList<>()).stream().filter(b -> "OK".equals(b.getText()))
                                        .findFirst().get().doClick();
                            });
                            return;
                        }
                    }
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // The Runnable cannot throw checked exceptions, so interrupts and invocation
                // failures are rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        user.start();
        // Opens the wizard through the editor's first hyperlink button while the user thread waits
        // for the dialog.
        find(editor, HyperLinkButton.class, new ArrayList<>()).get(0).doClick();
        // Joining makes the assertions below see the state after OK was pressed.
        user.join();

        // The chosen columns, in selection order, and the chosen table produce this statement.
        assertEquals("SELECT id, amount FROM orders", query.getValueAsString());
        // The first action call passes the wizard's statement as XML to setSqlWizardStatementXml.
        MethodInvocationParam param = (MethodInvocationParam) holder.arguments.get(0);
        assertEquals("setSqlWizardStatementXml", param.getMethodName());
        assertTrue(((String) param.getParameters()[0]).contains("<table name=\"orders\"><column name=\"id\"/><column name=\"amount\"/>"));
    }
}
