package com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;

import java.util.HashMap;

/**
 * The property wizard of a task with an AppFabric trigger, and the wizard that creates one.
 */
public class AppFabricTriggerWizardDialog extends TriggerWizardDialog {

    private AppFabricTriggerWizardDialog(Task task) {
        super(task);
    }

    public static AppFabricTriggerWizardDialog createConfigDialog(Task task) {
        return new AppFabricTriggerWizardDialog(task);
    }

    private AppFabricTriggerWizardDialog() {
        super("appfabric_trigger", settings("serviceNamespace", "", "servicePath", "", "issuerName", "", "issuerSecret", ""), s -> { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
            AppFabricTrigger trigger = new AppFabricTrigger();
            trigger.setTriggerName(s.text("triggerName")); //$NON-NLS-1$
            trigger.setServiceNamespace(s.text("serviceNamespace")); //$NON-NLS-1$
            trigger.setServicePath(s.text("servicePath")); //$NON-NLS-1$
            trigger.setIssuerName(s.text("issuerName")); //$NON-NLS-1$
            trigger.setIssuerSecret(s.text("issuerSecret")); //$NON-NLS-1$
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
    public static AppFabricTriggerWizardDialog createCreationDialog() {
        return new AppFabricTriggerWizardDialog();
    }
}
