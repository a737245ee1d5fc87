package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.service.StudioService;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The wizard of a trigger task: the settings of its trigger, the script it runs and the run
 * options. Given a task, Finish writes the pages into the task and its trigger and updates the
 * task on the server; in creation mode Finish builds a new trigger from the entered settings and
 * adds a new task. Either way the task is saved enabled or not as the user answers.
 */
public abstract class TriggerWizardDialog extends BasicWizardDialogPane {

    /**
     * Builds the trigger of a new task from the entered settings.
     */
    protected interface TriggerFactory {
        Trigger create(Settings settings) throws Exception;
    }

    /**
     * The entered settings by name, each of the type of its first value, with "triggerName" and
     * the script's "args", "user" and "password".
     */
    protected static class Settings extends HashMap<String, Object> {

        private static final long serialVersionUID = 1L;

        public String text(String key) {
            return (String) get(key);
        }

        public int number(String key) {
            return (Integer) get(key);
        }

        public boolean flag(String key) {
            return (Boolean) get(key);
        }

        @SuppressWarnings("unchecked")
        public Map<String, String> args() {
            return (Map<String, String>) get("args"); //$NON-NLS-1$
        }
    }

    private final Task task;

    private final String moduleName;

    private final Map<String, Object> settings;

    private final TriggerFactory factory;

    private final List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();

    private TriggerSettingsPage settingsPage;

    private ScriptExecutionConfigPage execPage;

    private ScriptExecutionOptionConfigPage execOptionPage;

    protected TriggerWizardDialog(Task task) {
        super(Messages.getString("title.trigger.properties")); //$NON-NLS-1$
        this.task = task;
        this.moduleName = task.getModuleName();
        this.settings = new LinkedHashMap<String, Object>();
        this.factory = null;
    }

    /**
     * Creation mode: the first page shows the given settings with their first values (a text,
     * number or yes/no editor by the value's type); Finish builds the trigger through the factory
     * and adds a new task of the module.
     */
    protected TriggerWizardDialog(String moduleName, Map<String, Object> settings, TriggerFactory factory) {
        super(Messages.getString("title.trigger.creation")); //$NON-NLS-1$
        this.task = null;
        this.moduleName = moduleName;
        this.settings = settings;
        this.factory = factory;
    }

    /**
     * The settings of a new trigger from name and first value pairs, in their order.
     */
    protected static Map<String, Object> settings(Object... namesAndValues) {
        Map<String, Object> settings = new LinkedHashMap<String, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            settings.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return settings;
    }

    @Override
    protected boolean init(BasicPageList pageList) {
        try {
            setName(getClass().getSimpleName());
            StudioService studioService = (StudioService) getServices().find(StudioService.class);
            TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
            TriggerModuleInfo info = triggerManager.getMetaData(moduleName).getModuleInfo();
            Icon icon = info.getIcon() == null ? null : ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getIcon()));
            if (info.getSmallIcon() != null) {
                setIcon(ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getSmallIcon())));
            }
            if (task != null) {
                // each property of the trigger's class with a getter and a setter of a text,
                // number, numbers (such as week days, edited as creation takes them: separated by
                // commas) or yes/no type; other properties are left as they are
                Trigger trigger = task.getTrigger();
                for (PropertyDescriptor p : Introspector.getBeanInfo(trigger.getClass(), Trigger.class).getPropertyDescriptors()) {
                    Class<?> type = p.getPropertyType();
                    if (p.getReadMethod() != null && p.getWriteMethod() != null && (type == String.class || type == int.class
                            || type == long.class || type == boolean.class || type == int[].class)) {
                        Object value = p.getReadMethod().invoke(trigger);
                        properties.add(p);
                        settings.put(p.getName(), value instanceof int[] ? Arrays.stream((int[]) value).mapToObj(String::valueOf)
                                .collect(Collectors.joining(",")) : value == null ? "" : value); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
            settingsPage = new TriggerSettingsPage(task == null ? "" : task.getTrigger().getTriggerName(), settings, icon); //$NON-NLS-1$
            execPage = new ScriptExecutionConfigPage(getServices(), task, info, icon);
            execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);
            pageList.append(settingsPage);
            pageList.append(execPage);
            pageList.append(execOptionPage);
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, getTitle(), Messages.getString("TriggerWizardDialog.error.init"), e); //$NON-NLS-1$
            return false;
        }
    }

    @Override
    protected boolean finish() {
        try {
            StudioService studioService = (StudioService) getServices().find(StudioService.class);
            TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
            Settings entered = settingsPage.getSettings();
            entered.put("args", execPage.getArguments()); //$NON-NLS-1$
            entered.put("user", execPage.getUserName()); //$NON-NLS-1$
            entered.put("password", execPage.getPassword()); //$NON-NLS-1$
            // a new trigger is built before the question, so that a value it refuses is told first
            Task task = this.task != null ? this.task
                    : new Task(moduleName, execPage.getProjectName(), execPage.getScriptName(), factory.create(entered));
            // 0 (yes) saves the task enabled, any other answer disabled
            int result = studioService.showConfirmationDialog(getTitle(),
                    Messages.getString("TriggerWizardDialog.confirm.enable")); //$NON-NLS-1$
            if (this.task != null) {
                Trigger trigger = task.getTrigger();
                trigger.setTriggerName(entered.text("triggerName")); //$NON-NLS-1$
                for (PropertyDescriptor p : properties) {
                    p.getWriteMethod().invoke(trigger, p.getPropertyType() != int[].class ? entered.get(p.getName())
                            : Arrays.stream(entered.text(p.getName()).split(",")).mapToInt(n -> Integer.parseInt(n.trim())).toArray()); //$NON-NLS-1$
                }
                trigger.setArgs(execPage.getArguments());
                trigger.setUser(execPage.getUserName());
                trigger.setPassword(execPage.getPassword());
            }
            String userId = studioService.getStudioContext().getLoginInfo().getUserID();
            task.setProjectName(execPage.getProjectName());
            task.setScriptName(execPage.getScriptName());
            task.setOwner(execPage.getTriggerOwner());
            task.setType(execOptionPage.getType());
            task.setTypeSwitchEnabled(execOptionPage.isTypeSwitchEnabled());
            task.setXMLLogEnabled(execOptionPage.isXmlLogEnabled());
            task.setLogLevel(execOptionPage.getLogLevel());
            task.setEnabled(result == 0);
            if (this.task == null) {
                task.setCreator(userId);
                triggerManager.addTask(task);
            } else {
                task.setModified(System.currentTimeMillis());
                task.setModifier(userId);
                triggerManager.updateTask(task);
            }
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, getTitle(),
                    Messages.getString("TriggerWizardDialog.error.save", e.getMessage()), e); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * The trigger's own settings: its name and one editor a setting, a check box for a yes/no
     * value and a text field for the others.
     */
    static class TriggerSettingsPage extends TriggerWizardPage {

        private final JTextField name = new JTextField();

        private final Map<String, Object> settings;

        private final Map<String, JComponent> editors = new LinkedHashMap<String, JComponent>();

        TriggerSettingsPage(String triggerName, Map<String, Object> settings, Icon icon) {
            super(Messages.getString("TriggerWizardDialog.settings"), icon); //$NON-NLS-1$
            this.settings = settings;
            name.setText(triggerName);
            name.setName("triggerName"); //$NON-NLS-1$
            append(Messages.getString("TriggerWizardDialog.name"), name); //$NON-NLS-1$
            for (Map.Entry<String, Object> setting : settings.entrySet()) {
                Object value = setting.getValue();
                JComponent editor = value instanceof Boolean ? new JCheckBox("", (Boolean) value) //$NON-NLS-1$
                        : new JTextField(value.toString());
                editor.setName(setting.getKey());
                editors.put(setting.getKey(), editor);
                append(setting.getKey(), editor);
            }
        }

        /**
         * The entered values, each of the type of the setting's first value; a number that does
         * not parse throws.
         */
        Settings getSettings() {
            Settings entered = new Settings();
            entered.put("triggerName", name.getText()); //$NON-NLS-1$
            for (Map.Entry<String, JComponent> entry : editors.entrySet()) {
                Object first = settings.get(entry.getKey());
                Object value;
                if (first instanceof Boolean) {
                    value = ((JCheckBox) entry.getValue()).isSelected();
                } else {
                    String text = ((JTextField) entry.getValue()).getText();
                    value = first instanceof Integer ? Integer.valueOf(text.trim()) : first instanceof Long ? Long.valueOf(text.trim()) : text;
                }
                entered.put(entry.getKey(), value);
            }
            return entered;
        }
    }
}
