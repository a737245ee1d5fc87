package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

/**
 * Opens the wizard for a new task of one trigger module, which the subclass names: no Task is
 * passed, so the wizard runs in creation mode and finish adds a new task.
 */
public abstract class TriggerCreationDialogLauncher extends AbstractLauncher {

    protected TriggerCreationDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("title.trigger.creation"), studioManager, launchManager, context); //$NON-NLS-1$
        setDialog(true);
    }

    protected abstract TriggerWizardDialog createCreationDialog();

    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        ServicesImpl services = new ServicesImpl();
        // StudioService is registered before init because the wizard's page setup reads it from
        // these services.
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
        TriggerWizardDialog createConfigDialog = createCreationDialog();
        createConfigDialog.init(services);
        return createConfigDialog.createInternalFrame(getLaunchManager().getCurrentInternalFrame());
    }
}
