package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a HulftScript trigger.
 */
public class HulftScriptTriggerWizardDialog extends TriggerWizardDialog {

    private HulftScriptTriggerWizardDialog(Task task) {
        super(task);
    }

    public static HulftScriptTriggerWizardDialog createConfigDialog(Task task) {
        return new HulftScriptTriggerWizardDialog(task);
    }
}
