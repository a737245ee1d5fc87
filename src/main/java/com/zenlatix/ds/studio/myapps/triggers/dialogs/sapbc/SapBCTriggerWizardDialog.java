package com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerImpl;

import java.util.HashMap;

/**
 * The property wizard of a task with a SapBC trigger, and the wizard that creates one.
 */
public class SapBCTriggerWizardDialog extends TriggerWizardDialog {

    private SapBCTriggerWizardDialog(Task task) {
        super(task);
    }

    public static SapBCTriggerWizardDialog createConfigDialog(Task task) {
        return new SapBCTriggerWizardDialog(task);
    }

    private SapBCTriggerWizardDialog() {
        super("sapbc_trigger", settings("uri", "", "compatibilityConfigurationDisabled", false), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                s -> new SapBCTriggerImpl(s.text("triggerName"), s.text("uri"), s.flag("compatibilityConfigurationDisabled"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        s.text("user"), s.text("password"), s.args(), new HashMap<String, String>())); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static SapBCTriggerWizardDialog createCreationDialog() {
        return new SapBCTriggerWizardDialog();
    }
}
