package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a File trigger.
 */
public class FileTriggerWizardDialog extends TriggerWizardDialog {

    private FileTriggerWizardDialog(Task task) {
        super(task);
    }

    public static FileTriggerWizardDialog createConfigDialog(Task task) {
        return new FileTriggerWizardDialog(task);
    }
}
