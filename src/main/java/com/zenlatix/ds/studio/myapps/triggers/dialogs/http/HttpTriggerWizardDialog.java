package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a Http trigger.
 */
public class HttpTriggerWizardDialog extends TriggerWizardDialog {

    private HttpTriggerWizardDialog(Task task) {
        super(task);
    }

    public static HttpTriggerWizardDialog createConfigDialog(Task task) {
        return new HttpTriggerWizardDialog(task);
    }
}
