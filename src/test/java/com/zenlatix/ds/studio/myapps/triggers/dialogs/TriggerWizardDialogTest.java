/*
 * Opens the trigger creation and property wizards through DataSpiderStudioLoaderImpl, fills their
 * fields, clicks Finish and checks the tasks handed to the trigger manager. Most tests use a
 * TriggerManager proxy that builds metadata for each module, records invoked method names in calls
 * and keeps the latest added or updated task in saved. One test uses a real TriggerKernel on a
 * temporary folder and reads the saved task file back with a second kernel. finish starts a thread
 * that answers the dialog raised by Finish before clicking it. Tests that show windows are skipped
 * on a headless machine.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.kernel.modules.mgr.trigger.TriggerKernel;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;
import com.zenlatix.ds.trigger.schedule.ScheduleTriggerLoadForFileSystemAction;
import com.zenlatix.ds.trigger.schedule.common.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.HolidayImpl;
import com.zenlatix.ds.trigger.schedule.common.ScheduleConfiguration;
import com.zenlatix.ds.trigger.schedule.common.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Opens the trigger wizards from the Studio against a trigger manager that records the tasks (needs a display). */
class TriggerWizardDialogTest {

    /** The creation launchers as the trigger modules name them. */
    private static final Map<String, String> LAUNCHERS = Map.of(
            "amazon_kinesis_trigger", "amazon.kinesis.AmazonKinesisTriggerCreationDialogLauncher",
            "file_trigger", "file.FileTriggerDialogLauncher",
            "schedule_trigger", "schedule.ScheduleTriggerDialogLauncher");

    /**
     * Names passed to invoke, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Keyed by "addTask" or "updateTask"; a later call with the same method replaces the earlier
     * task.
     */
    private final Map<String, Task> saved = new HashMap<>();

    private <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler h) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, h));
    }

    private DataSpiderStudioLoaderImpl studio() {
        // Methods not listed in the switch return null.
        return studio(proxy(TriggerManager.class, (p, m, a) -> switch (m.getName()) {
            case "getMetaData" -> {
                // The first argument is the module name, and it also selects the launcher class
                // from LAUNCHERS.
                TriggerModuleInfo info = new TriggerModuleInfo((String) a[0]);
                // Empty icon bytes are enough for the wizard to build.
                info.setIcon(new byte[0]);
                info.setSmallIcon(new byte[0]);
                info.setShowScriptInputVariableMapping(true);
                TriggerVariableGroup in = new TriggerVariableGroup("Trigger");
                // The single group "Trigger" holds one variable, trigger.inputData; the HTTP test
                // inserts it into an argument cell.
                in.addTriggerVariable(new TriggerVariable("Input data", "trigger.inputData"));
                info.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs." + LAUNCHERS.get(a[0]));
                // getModuleInfo returns info, and every other metadata call returns the
                // one-element variable group array.
                yield proxy(TriggerModuleMetaData.class, (p2, m2, a2) -> m2.getName().equals("getModuleInfo") ? info
                        : new TriggerVariableGroup[] {in});
            }
            case "invoke" -> {
                calls.add((String) a[1]);
                // The two stream positions are offered to the Kinesis wizard, and the test expects
                // the first, TRIM_HORIZON, to be used.
                yield a[1].equals("getInitialPositionInStreams") ? new String[] {"TRIM_HORIZON", "LATEST"} : null;
            }
            // The task is stored under the method's name, and the result of put is returned as the
            // call's result.
            case "addTask", "updateTask" -> saved.put(m.getName(), (Task) a[0]);
            default -> null;
        }));
    }

    private DataSpiderStudioLoaderImpl studio(TriggerManager triggers) {
        UserManager users = proxy(UserManager.class, (p, m, a) -> new DSUser("root"));
        // Requests for TriggerManager get the given manager, and every other module request gets
        // the user manager, which answers with root.
        DataSpiderShell shell = proxy(DataSpiderShell.class, (p, m, a) -> a[0] == TriggerManager.class ? triggers : users);
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        studio.setContext(new DataSpiderStudioContext() {
            public DataSpiderShell getShell() {
                return shell;
            }

            public ModuleContext getModuleContext() {
                // No module context is supplied.
                return null;
            }

            public void close() {
            }
        });
        return studio;
    }

    /**
     * Collects matches depth first in component order, including nested components.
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

    private static JTextField field(Container c, String name) {
        // Returns the first text field with that component name and throws NoSuchElementException
        // if there is none.
        return find(c, JTextField.class, new ArrayList<>()).stream().filter(f -> name.equals(f.getName())).findFirst().get();
    }

    /**
     * Clicks Finish and the given button of the dialog that comes up (Yes to the question whether
     * the task is enabled); returns the texts of that dialog's labels.
     */
    private static List<String> finish(Container frame, String button) {
        // A copy-on-write list, because the answering thread adds labels while the test thread
        // holds the list.
        List<String> labels = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread answer = new Thread(() -> {
            // Polls up to 100 times at 100 ms, about ten seconds, for a showing JDialog, then
            // gives up without clicking.
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        // The label texts of the first showing dialog are recorded before its
                        // button is clicked.
                        find(w, JLabel.class, new ArrayList<>()).forEach(l -> labels.add(l.getText()));
                        find(w, JButton.class, new ArrayList<>()).stream().filter(b -> button.equals(b.getText()))
                                .forEach(b -> SwingUtilities.invokeLater(b::doClick));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // The thread is started before Finish is clicked, since the click may not return until the
        // dialog it raises is closed.
        answer.start();
        find(frame, JButton.class, new ArrayList<>()).stream().filter(b -> "Finish".equals(b.getText())).findFirst().get().doClick();
        return labels;
    }

    @Test
    void propertyWizardUpdatesTheTaskOfAnHttpTrigger() {
        // Shows windows, so it is skipped without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The argument map is mutable and maps the script input "in" to "x".
        Task task = new Task("http_trigger", "demo", "main", new HttpTriggerImpl("orders", "/orders", "", "", "UTF-8",
                "text/plain", false, false, "", "UTF-8", new HashMap<>(Map.of("in", "x")), new HashMap<>(), "root", ""));
        DataSpiderStudioLoaderImpl studio = studio();
        // "TriggerProperty" opens the property wizard for the task, which then becomes the current
        // internal frame.
        studio.launch("TriggerProperty", task);
        Container frame = studio.getCurrentInternalFrame();
        field(frame, "triggerName").setText("orders2");
        field(frame, "forwardNormalUrl").setText("/done");
        // the script's input variable takes a trigger variable from the cell editor's insert menu
        JTable arguments = find(frame, JTable.class, new ArrayList<>()).get(0);
        // Row 0, column 1 holds the value for input "in".
        arguments.editCellAt(0, 1);
        TextFieldFieldEditor cell = (TextFieldFieldEditor) arguments.getEditorComponent();
        // The cell is emptied so the inserted variable becomes its whole value, and it takes focus
        // so the insert action targets this editor.
        cell.setText("");
        // The first item of the first submenu is trigger.inputData, the only variable in the only
        // group.
        cell.requestFocus();
        ((JMenu) cell.getComponentPopupMenu().getComponent(0)).getItem(0).getAction()
                .actionPerformed(new java.awt.event.ActionEvent(cell, 0, ""));
        finish(frame, "Yes");
        Task updated = saved.get("updateTask");
        assertEquals("orders2", updated.getTrigger().getTriggerName());
        assertEquals("/done", ((HttpTriggerImpl) updated.getTrigger()).getForwardNormalUrl());
        // The inserted variable is stored as "${trigger.inputData}", and the modifier "root" comes
        // from the user manager proxy.
        assertEquals(Map.of("in", "${trigger.inputData}"), updated.getTrigger().getArgs());
        assertEquals("root", updated.getModifier());
        assertTrue(updated.isEnabled());
    }

    @Test
    void propertyWizardChangesTheDaysOfAWeeklyTaskSavedOnTheServer(@TempDir File tmp) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // A real kernel stored in tmp; it is stopped in finally so a second kernel can read the
        // same folder afterwards.
        TriggerKernel kernel = new TriggerKernel(tmp);
        try {
            // Registers the schedule module before a schedule task can be added.
            kernel.add("schedule_trigger");
            ScheduleConfiguration config = new ScheduleConfiguration();
            config.setHoliday(new HolidayImpl(null));
            config.setArgs(new HashMap<>());
            config.setOutput(new HashMap<>());
            config.setUser("root");
            config.setPassword("secret");
            // A weekly task on days 2 and 4 at "0300".
            Task task = new Task("schedule_trigger", "svc", "main", new WeeklyScheduleTrigger("weekly", new int[] {2, 4}, "0300", config));
            task.setOwner("root");
            kernel.manager.addTask(task);
            DataSpiderStudioLoaderImpl studio = studio(kernel.manager);
            // The wizard edits the task as read back from the manager, found by weekly, not the
            // local object.
            studio.launch("TriggerProperty", weekly(kernel));
            Container frame = studio.getCurrentInternalFrame();
            // The days are shown comma-separated without spaces, and input with a space, "1, 7",
            // is still saved as [1, 7].
            assertEquals("2,4", field(frame, "executionWeeks").getText());
            field(frame, "executionWeeks").setText("1, 7");
            finish(frame, "Yes");
        } finally {
            kernel.stop();
        }
        // read back from the saved file, as the server does at its next start
        kernel = new TriggerKernel(tmp);
        // The task file is named owner@triggerName under fs/etc/schedule_trigger.
        try (InputStream saved = new FileInputStream(new File(tmp, "fs/etc/schedule_trigger/root@weekly"))) {
            assertArrayEquals(new int[] {1, 7}, ((WeeklyScheduleTrigger) kernel.manager.createTask("schedule_trigger", saved,
                    new ScheduleTriggerLoadForFileSystemAction()).getTrigger()).getExecutionWeeks());
        } finally {
            kernel.stop();
        }
    }

    /** The task of this test (the schedule module keeps its tasks in a static manager, shared with earlier tests in this JVM). */
    private static Task weekly(TriggerKernel kernel) throws Exception {
        // Picks the task by trigger name, and get throws if it is missing.
        return Arrays.stream(kernel.manager.getAllTasksAsRoot()).filter(t -> t.getTrigger().getTriggerName().equals("weekly")).findFirst().get();
    }

    @Test
    void kinesisCreationWizardAddsATaskAfterTheConnectionTests() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataSpiderStudioLoaderImpl studio = studio();
        // "TriggerCreation" with a module name opens that module's creation wizard through the
        // launcher class from LAUNCHERS.
        studio.launch("TriggerCreation", "amazon_kinesis_trigger");
        Container frame = studio.getCurrentInternalFrame();
        // The fields are taken by position, so adding or reordering text fields in the wizard
        // shifts these indexes.
        List<JTextField> fields = find(frame, JTextField.class, new ArrayList<>());
        fields.get(0).setText("orders"); // trigger name
        fields.get(4).setText("stream1"); // stream name
        finish(frame, "Yes");
        AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) saved.get("addTask").getTrigger();
        assertEquals("orders", trigger.getTriggerName());
        assertEquals("stream1", trigger.getStreamName());
        assertEquals("TRIM_HORIZON", trigger.getShardIteratorType());
        // Exactly these three invoke calls, in this order, happen during the wizard's run.
        assertEquals(List.of("getInitialPositionInStreams", "connectTestToKinesisStream", "connectTestToDynamoDB"), calls);
    }

    @Test
    void creationLaunchersOfFileAndScheduleTriggersAddTasks() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataSpiderStudioLoaderImpl studio = studio();
        studio.launch("TriggerCreation", "file_trigger");
        Container frame = studio.getCurrentInternalFrame();
        field(frame, "triggerName").setText("inbox");
        field(frame, "watchFile").setText("/data/in.csv");
        finish(frame, "Yes");
        Task task = saved.get("addTask");
        FileTriggerImpl file = (FileTriggerImpl) task.getTrigger();
        assertEquals("file_trigger", task.getModuleName());
        assertEquals("inbox", file.getTriggerName());
        assertEquals("/data/in.csv", file.getWatchFile());
        // The interval was not entered, and the task gets 10.
        assertEquals(10, file.getInterval());
        assertEquals("root", task.getCreator());
        assertTrue(task.isEnabled());

        // The second wizard's task replaces the first under "addTask".
        studio.launch("TriggerCreation", "schedule_trigger");
        frame = studio.getCurrentInternalFrame();
        field(frame, "triggerName").setText("nightly");
        field(frame, "executionTime").setText("0230");
        field(frame, "userName").setText("root"); // a schedule runs its script as a named user
        finish(frame, "Yes");
        task = saved.get("addTask");
        assertEquals("schedule_trigger", task.getModuleName());
        assertEquals("0230", ((DailyScheduleTrigger) task.getTrigger()).getExecutionTime());
        assertEquals("root", task.getTrigger().getUser());
    }

    @Test
    void creationWizardRefusesABlankWatchFile() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        DataSpiderStudioLoaderImpl studio = studio();
        studio.launch("TriggerCreation", "file_trigger");
        // No field is filled in, so Finish raises an error dialog, which OK closes; its labels
        // carry the message.
        List<String> error = finish(studio.getCurrentInternalFrame(), "OK");
        assertTrue(error.stream().anyMatch(l -> l.contains("watchFile must not be blank")), error.toString());
        // A refused wizard adds no task.
        assertFalse(saved.containsKey("addTask"));
    }

    @Test
    void propertyLauncherRefusesAnythingButATask() {
        DataSpiderStudioLoaderImpl studio = studio();
        // Needs no display; launching with a String instead of a Task throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TriggerPropertyLauncher(studio, studio, studio).launch("x"));
    }
}
