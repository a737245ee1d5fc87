package com.zenlatix.ds.studio.myapps.triggers.dialogs.ws;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a WebServices trigger.
 */
public class WebServicesTriggerWizardDialog extends TriggerWizardDialog {

    private WebServicesTriggerWizardDialog(Task task) {
        super(task);
    }

    public static WebServicesTriggerWizardDialog createConfigDialog(Task task) {
        return new WebServicesTriggerWizardDialog(task);
    }
}
