package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * The property wizard of a task with a Ftp trigger.
 */
public class FtpTriggerWizardDialog extends TriggerWizardDialog {

    private FtpTriggerWizardDialog(Task task) {
        super(task);
    }

    public static FtpTriggerWizardDialog createConfigDialog(Task task) {
        return new FtpTriggerWizardDialog(task);
    }
}
