package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTriggerImpl;

import java.util.HashMap;

/**
 * The property wizard of a task with a HulftScript trigger, and the wizard that creates one.
 */
public class HulftScriptTriggerWizardDialog extends TriggerWizardDialog {

    private HulftScriptTriggerWizardDialog(Task task) {
        super(task);
    }

    public static HulftScriptTriggerWizardDialog createConfigDialog(Task task) {
        return new HulftScriptTriggerWizardDialog(task);
    }

    private HulftScriptTriggerWizardDialog() {
        super("hulftscript_trigger", settings("hulftResource", "", "targetLogType", "SEND_RECEIVE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                "conditionCheckType", "AND"), //$NON-NLS-1$ //$NON-NLS-2$
                s -> new HulftScriptTriggerImpl(s.text("triggerName"), s.text("hulftResource"), s.text("targetLogType"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        s.text("conditionCheckType"), new String[0][], s.args(), new HashMap<String, String>(), //$NON-NLS-1$
                        s.text("user"), s.text("password"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static HulftScriptTriggerWizardDialog createCreationDialog() {
        return new HulftScriptTriggerWizardDialog();
    }
}
