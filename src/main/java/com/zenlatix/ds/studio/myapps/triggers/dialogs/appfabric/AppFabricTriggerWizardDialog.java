package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with an AppFabric trigger.
 */
public class AppFabricTriggerWizardDialog extends TriggerWizardDialog {

    private AppFabricTriggerWizardDialog(Task task) {
        super(task);
    }

    public static AppFabricTriggerWizardDialog createConfigDialog(Task task) {
        return new AppFabricTriggerWizardDialog(task);
    }
}
