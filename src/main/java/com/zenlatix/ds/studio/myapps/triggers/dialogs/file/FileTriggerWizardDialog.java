package com.zenlatix.ds.studio.myapps.triggers.dialogs.file;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.file.common.FileTrigger;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;

import java.util.HashMap;

/**
 * The property wizard of a task with a File trigger, and the wizard that creates one.
 */
public class FileTriggerWizardDialog extends TriggerWizardDialog {

    private FileTriggerWizardDialog(Task task) {
        super(task);
    }

    public static FileTriggerWizardDialog createConfigDialog(Task task) {
        return new FileTriggerWizardDialog(task);
    }

    private FileTriggerWizardDialog() {
        super("file_trigger", settings("watchFile", "", "watchType", FileTrigger.WATCH_CREATE, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "newOption", FileTrigger.CHECK_FILE_OPTION_ALIVE, "fileSystem", FileTrigger.FILESYSTEM_DATASPIDER, //$NON-NLS-1$ //$NON-NLS-2$
                "checkForDir", false, "interval", 10, "endOption", FileTrigger.CHECKFILE_DELETE_NONE), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                s -> new FileTriggerImpl(s.text("triggerName"), s.text("watchFile"), s.number("watchType"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        s.number("interval"), s.args(), new HashMap<String, String>(), s.number("newOption"), //$NON-NLS-1$ //$NON-NLS-2$
                        s.number("endOption"), s.number("fileSystem"), s.flag("checkForDir"), s.text("user"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        s.text("password"))); //$NON-NLS-1$
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static FileTriggerWizardDialog createCreationDialog() {
        return new FileTriggerWizardDialog();
    }
}
