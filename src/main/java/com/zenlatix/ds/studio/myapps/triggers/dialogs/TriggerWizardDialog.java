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
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The property wizard of an existing task: the settings of its trigger, the script it runs and
 * the run options. Finish writes the pages into the task and its trigger and updates the task on
 * the server, enabled or not as the user answers.
 */
public abstract class TriggerWizardDialog extends BasicWizardDialogPane {

    private final Task task;

    private TriggerSettingsPage settingsPage;

    private ScriptExecutionConfigPage execPage;

    private ScriptExecutionOptionConfigPage execOptionPage;

    protected TriggerWizardDialog(Task task) {
        super(Messages.getString("title.trigger.properties")); //$NON-NLS-1$
        this.task = task;
    }

    @Override
    protected boolean init(BasicPageList pageList) {
        try {
            setName(getClass().getSimpleName());
            StudioService studioService = (StudioService) getServices().find(StudioService.class);
            TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
            TriggerModuleInfo info = triggerManager.getMetaData(task.getModuleName()).getModuleInfo();
            Icon icon = info.getIcon() == null ? null : ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getIcon()));
            if (info.getSmallIcon() != null) {
                setIcon(ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getSmallIcon())));
            }
            settingsPage = new TriggerSettingsPage(task.getTrigger(), icon);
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
            // 0 (yes) saves the task enabled, any other answer disabled
            int result = studioService.showConfirmationDialog(getTitle(),
                    Messages.getString("TriggerWizardDialog.confirm.enable")); //$NON-NLS-1$
            Trigger trigger = task.getTrigger();
            settingsPage.apply();
            trigger.setArgs(execPage.getArguments());
            trigger.setUser(execPage.getUserName());
            trigger.setPassword(execPage.getPassword());
            task.setProjectName(execPage.getProjectName());
            task.setScriptName(execPage.getScriptName());
            task.setOwner(execPage.getTriggerOwner());
            task.setType(execOptionPage.getType());
            task.setTypeSwitchEnabled(execOptionPage.isTypeSwitchEnabled());
            task.setXMLLogEnabled(execOptionPage.isXmlLogEnabled());
            task.setLogLevel(execOptionPage.getLogLevel());
            task.setModified(System.currentTimeMillis());
            task.setModifier(studioService.getStudioContext().getLoginInfo().getUserID());
            task.setEnabled(result == 0);
            triggerManager.updateTask(task);
            return true;
        } catch (Exception e) {
            ErrorDialogUtil.showDialog(this, getTitle(),
                    Messages.getString("TriggerWizardDialog.error.save", e.getMessage()), e); //$NON-NLS-1$
            return false;
        }
    }

    /**
     * The trigger's own settings: its name and each property of its class that has a getter and
     * a setter of a text, number or yes/no type. Other properties are left as they are.
     */
    static class TriggerSettingsPage extends TriggerWizardPage {

        private final Trigger trigger;

        private final JTextField name = new JTextField();

        private final Map<PropertyDescriptor, JComponent> editors = new LinkedHashMap<PropertyDescriptor, JComponent>();

        TriggerSettingsPage(Trigger trigger, Icon icon) throws Exception {
            super(Messages.getString("TriggerWizardDialog.settings"), icon); //$NON-NLS-1$
            this.trigger = trigger;
            name.setText(trigger.getTriggerName());
            name.setName("triggerName"); //$NON-NLS-1$
            append(Messages.getString("TriggerWizardDialog.name"), name); //$NON-NLS-1$
            for (PropertyDescriptor p : Introspector.getBeanInfo(trigger.getClass(), Trigger.class).getPropertyDescriptors()) {
                Class<?> type = p.getPropertyType();
                if (p.getReadMethod() == null || p.getWriteMethod() == null
                        || !(type == String.class || type == int.class || type == long.class || type == boolean.class)) {
                    continue;
                }
                Object value = p.getReadMethod().invoke(trigger);
                JComponent editor = type == boolean.class ? new JCheckBox("", (Boolean) value) //$NON-NLS-1$
                        : new JTextField(value == null ? "" : value.toString()); //$NON-NLS-1$
                editor.setName(p.getName());
                editors.put(p, editor);
                append(p.getName(), editor);
            }
        }

        /**
         * Writes the edited values into the trigger; a number that does not parse throws.
         */
        void apply() throws Exception {
            trigger.setTriggerName(name.getText());
            for (Map.Entry<PropertyDescriptor, JComponent> entry : editors.entrySet()) {
                Class<?> type = entry.getKey().getPropertyType();
                Object value;
                if (type == boolean.class) {
                    value = ((JCheckBox) entry.getValue()).isSelected();
                } else {
                    String text = ((JTextField) entry.getValue()).getText();
                    value = type == int.class ? Integer.valueOf(text.trim()) : type == long.class ? Long.valueOf(text.trim()) : text;
                }
                entry.getKey().getWriteMethod().invoke(trigger, value);
            }
        }
    }
}
