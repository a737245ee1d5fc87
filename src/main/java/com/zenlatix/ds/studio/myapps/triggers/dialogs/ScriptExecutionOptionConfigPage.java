package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.trigger.Task;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * How the script runs: its execution type (or the default one), whether the type may be switched,
 * and whether and at which level an XML log is written. A null task starts with the default type
 * and the XML log on at INFO.
 */
public class ScriptExecutionOptionConfigPage extends TriggerWizardPage {

    private static final String DEFAULT_TYPE = "default"; //$NON-NLS-1$

    private final JCheckBox typeFlag = new JCheckBox(Messages.getString("ScriptExecutionOptionConfigPage.select.type")); //$NON-NLS-1$

    private final JComboBox<String> type = new JComboBox<String>(new String[] {ExecutionTypes.TEST, ExecutionTypes.PRODUCTION});

    private final JCheckBox typeSwitch = new JCheckBox(Messages.getString("ScriptExecutionOptionConfigPage.type.switch")); //$NON-NLS-1$

    private final JCheckBox xmlLog = new JCheckBox(Messages.getString("ScriptExecutionOptionConfigPage.xmllog"), true); //$NON-NLS-1$

    private final JComboBox<String> logLevel = new JComboBox<String>(new String[] {ScriptRunnerExtensionalOption.LOG_NOTICE,
            ScriptRunnerExtensionalOption.LOG_INFO, ScriptRunnerExtensionalOption.LOG_FINFO,
            ScriptRunnerExtensionalOption.LOG_FINEST, ScriptRunnerExtensionalOption.LOG_DEBUG});

    public ScriptExecutionOptionConfigPage(Services services, Task task, Icon icon) {
        super(Messages.getString("ScriptExecutionOptionConfigPage.title"), icon); //$NON-NLS-1$
        logLevel.setSelectedItem(ScriptRunnerExtensionalOption.LOG_INFO);
        if (task != null) {
            boolean typed = task.getType() != null && !DEFAULT_TYPE.equals(task.getType());
            typeFlag.setSelected(typed);
            if (typed) {
                type.setSelectedItem(task.getType());
            }
            typeSwitch.setSelected(task.isTypeSwitchEnabled());
            xmlLog.setSelected(task.isXMLLogEnabled());
            if (task.getLogLevel() != null) {
                logLevel.setSelectedItem(task.getLogLevel());
            }
        }
        // the type and its switch count only while a type is chosen, the level only with the log
        typeFlag.addItemListener(e -> enableFields());
        xmlLog.addItemListener(e -> enableFields());
        enableFields();
        append("", typeFlag); //$NON-NLS-1$
        append(Messages.getString("ScriptExecutionOptionConfigPage.type"), type); //$NON-NLS-1$
        append("", typeSwitch); //$NON-NLS-1$
        append("", xmlLog); //$NON-NLS-1$
        append(Messages.getString("ScriptExecutionOptionConfigPage.loglevel"), logLevel); //$NON-NLS-1$
    }

    private void enableFields() {
        type.setEnabled(typeFlag.isSelected());
        typeSwitch.setEnabled(typeFlag.isSelected());
        logLevel.setEnabled(xmlLog.isSelected());
    }

    /**
     * The chosen type, or "default" when none is chosen.
     */
    public String getType() {
        return typeFlag.isSelected() ? (String) type.getSelectedItem() : DEFAULT_TYPE;
    }

    public boolean isTypeSwitchEnabled() {
        return typeFlag.isSelected() && typeSwitch.isSelected();
    }

    public boolean isXmlLogEnabled() {
        return xmlLog.isSelected();
    }

    public String getLogLevel() {
        return (String) logLevel.getSelectedItem();
    }
}
