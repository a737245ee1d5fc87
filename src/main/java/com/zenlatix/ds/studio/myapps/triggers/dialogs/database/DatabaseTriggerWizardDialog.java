package com.zenlatix.ds.studio.myapps.triggers.dialogs.database;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerImpl;

import java.util.HashMap;

/**
 * The property wizard of a task with a Database trigger, and the wizard that creates one.
 */
public class DatabaseTriggerWizardDialog extends TriggerWizardDialog {

    private DatabaseTriggerWizardDialog(Task task) {
        super(task);
    }

    public static DatabaseTriggerWizardDialog createConfigDialog(Task task) {
        return new DatabaseTriggerWizardDialog(task);
    }

    private DatabaseTriggerWizardDialog() {
        super("database_trigger", settings("connectionResource", "", "watchTable", "", "statusColumn", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                "insertChecked", false, "updateChecked", false, "deleteChecked", false, "watchInterval", 10, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "endOption", DatabaseTrigger.CHECKRESULT_ONLY_AT_SUCCESS, "watchEventInitialValue", "0", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "watchEventInsertValue", "1", "watchEventUpdateValue", "2", "watchEventDeleteValue", "3", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                "watchEventDeletedValue", "4", "storedInMemory", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                s -> new DatabaseTriggerImpl(s.text("triggerName"), s.text("connectionResource"), s.text("watchTable"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        s.text("statusColumn"), new Boolean[] {s.flag("insertChecked"), s.flag("updateChecked"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        s.flag("deleteChecked")}, s.number("watchInterval"), s.number("endOption"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        new String[] {s.text("watchEventInitialValue"), s.text("watchEventInsertValue"), //$NON-NLS-1$ //$NON-NLS-2$
                                s.text("watchEventUpdateValue"), s.text("watchEventDeleteValue"), //$NON-NLS-1$ //$NON-NLS-2$
                                s.text("watchEventDeletedValue")}, s.args(), new HashMap<String, String>(), //$NON-NLS-1$
                        s.text("user"), s.text("password"), s.flag("storedInMemory"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static DatabaseTriggerWizardDialog createCreationDialog() {
        return new DatabaseTriggerWizardDialog();
    }
}
