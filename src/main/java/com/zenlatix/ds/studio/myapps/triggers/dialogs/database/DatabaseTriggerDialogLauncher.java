/*
 * Connects the shared creation launcher to the Database trigger wizard. The constructor passes its
 * managers and context straight to the superclass, and the overridden hook builds a new
 * creation-mode dialog on each call, so no state carries over between launches.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.database;

import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCreationDialogLauncher;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;

/**
 * Opens the wizard for a new task of the trigger module that names this launcher.
 */
public class DatabaseTriggerDialogLauncher extends TriggerCreationDialogLauncher {

    public DatabaseTriggerDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(studioManager, launchManager, context);
    }

    /**
     * Each call returns a new dialog seeded with the Database trigger's default settings.
     */
    protected TriggerWizardDialog createCreationDialog() {
        return DatabaseTriggerWizardDialog.createCreationDialog();
    }
}
