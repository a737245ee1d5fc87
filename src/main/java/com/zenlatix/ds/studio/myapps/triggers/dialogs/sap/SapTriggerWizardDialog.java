package com.zenlatix.ds.studio.myapps.triggers.dialogs.sap;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a Sap trigger.
 */
public class SapTriggerWizardDialog extends TriggerWizardDialog {

    private SapTriggerWizardDialog(Task task) {
        super(task);
    }

    public static SapTriggerWizardDialog createConfigDialog(Task task) {
        return new SapTriggerWizardDialog(task);
    }
}
