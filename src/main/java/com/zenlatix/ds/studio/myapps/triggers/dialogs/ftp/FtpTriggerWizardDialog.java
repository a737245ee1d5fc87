package com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;

import java.util.HashMap;

/**
 * The property wizard of a task with a Ftp trigger, and the wizard that creates one.
 */
public class FtpTriggerWizardDialog extends TriggerWizardDialog {

    private FtpTriggerWizardDialog(Task task) {
        super(task);
    }

    public static FtpTriggerWizardDialog createConfigDialog(Task task) {
        return new FtpTriggerWizardDialog(task);
    }

    private FtpTriggerWizardDialog() {
        super("ftp_trigger", settings("ftpUser", FtpTrigger.FTP_USER_ANY_VALUE, "remoteFiles", ""), s -> { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            FtpTrigger trigger = new FtpTrigger();
            trigger.setTriggerName(s.text("triggerName")); //$NON-NLS-1$
            trigger.setFtpUser(s.text("ftpUser")); //$NON-NLS-1$
            // the remote files are given comma-separated
            String files = s.text("remoteFiles").trim(); //$NON-NLS-1$
            trigger.setRemoteFiles(files.isEmpty() ? new String[0] : files.split("\\s*,\\s*")); //$NON-NLS-1$
            trigger.setArgs(s.args());
            trigger.setOutput(new HashMap<String, String>());
            trigger.setUser(s.text("user")); //$NON-NLS-1$
            trigger.setPassword(s.text("password")); //$NON-NLS-1$
            return trigger;
        });
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static FtpTriggerWizardDialog createCreationDialog() {
        return new FtpTriggerWizardDialog();
    }
}
