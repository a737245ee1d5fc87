package com.zenlatix.ds.studio.myapps.triggers.dialogs.database;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a Database trigger.
 */
public class DatabaseTriggerWizardDialog extends TriggerWizardDialog {

    private DatabaseTriggerWizardDialog(Task task) {
        super(task);
    }

    public static DatabaseTriggerWizardDialog createConfigDialog(Task task) {
        return new DatabaseTriggerWizardDialog(task);
    }
}
