package com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a SapBC trigger.
 */
public class SapBCTriggerWizardDialog extends TriggerWizardDialog {

    private SapBCTriggerWizardDialog(Task task) {
        super(task);
    }

    public static SapBCTriggerWizardDialog createConfigDialog(Task task) {
        return new SapBCTriggerWizardDialog(task);
    }
}
