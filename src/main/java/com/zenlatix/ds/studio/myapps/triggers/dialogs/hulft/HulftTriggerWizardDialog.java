package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a Hulft trigger.
 */
public class HulftTriggerWizardDialog extends TriggerWizardDialog {

    private HulftTriggerWizardDialog(Task task) {
        super(task);
    }

    public static HulftTriggerWizardDialog createCreationDialog(Task task) {
        return new HulftTriggerWizardDialog(task);
    }
}
