package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a Schedule trigger.
 */
public class ScheduleTriggerWizardDialog extends TriggerWizardDialog {

    private ScheduleTriggerWizardDialog(Task task) {
        super(task);
    }

    public static ScheduleTriggerWizardDialog createConfigDialog(Task task) {
        return new ScheduleTriggerWizardDialog(task);
    }
}
