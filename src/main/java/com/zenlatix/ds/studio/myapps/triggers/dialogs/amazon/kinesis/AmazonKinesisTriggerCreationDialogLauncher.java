/*
 * Opens the Amazon Kinesis trigger creation wizard from the studio as a dialog.
 * createInternalFrame builds a service registry, initializes a creation-mode wizard with it, and
 * returns the wizard's internal frame.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.service.StudioService;

public class AmazonKinesisTriggerCreationDialogLauncher extends AbstractLauncher{
	public AmazonKinesisTriggerCreationDialogLauncher(StudioManager studioManager, LaunchManager launchManager, StudioContext context) {
		super(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.new.name"), studioManager, launchManager, context); //$NON-NLS-1$
		setDialog(true);
	}

	protected DataSpiderInternalFrame createInternalFrame() throws Exception {
		ServicesImpl services = new ServicesImpl();
        // Backs StudioService with this launcher's studio manager, context and launch manager, so
        // the wizard reaches them through the registry given to init.
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));

		AmazonKinesisTriggerWizardDialog createConfigDialog = AmazonKinesisTriggerWizardDialog.createCreationDialog();
		createConfigDialog.init(services);
        // The launch manager's current internal frame is handed to the wizard when its frame is
        // built.
        return createConfigDialog.createInternalFrame(getLaunchManager().getCurrentInternalFrame());
	}

}
