package com.zenlatix.ds.studio.myapps.triggers.dialogs.sap;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.sap.common.SapTriggerImpl;

import java.util.HashMap;

/**
 * The property wizard of a task with a Sap trigger, and the wizard that creates one.
 */
public class SapTriggerWizardDialog extends TriggerWizardDialog {

    private SapTriggerWizardDialog(Task task) {
        super(task);
    }

    public static SapTriggerWizardDialog createConfigDialog(Task task) {
        return new SapTriggerWizardDialog(task);
    }

    private SapTriggerWizardDialog() {
        super("sap_trigger", settings("integrationComponentName", "", "eventName", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                s -> new SapTriggerImpl(s.text("triggerName"), s.text("user"), s.text("password"), s.args(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        new HashMap<String, String>(), s.text("integrationComponentName"), s.text("eventName"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static SapTriggerWizardDialog createCreationDialog() {
        return new SapTriggerWizardDialog();
    }
}
