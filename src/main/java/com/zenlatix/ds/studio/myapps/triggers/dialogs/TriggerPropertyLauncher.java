/*
 * Opens the properties dialog for an existing trigger task. It takes the Task set as this
 * launcher's user object and picks the wizard dialog that matches the concrete class of the task's
 * trigger. It then gives that dialog a services registry holding a StudioService built from this
 * launcher's studio manager, context and launch manager, and wraps the dialog in an internal frame
 * tagged with the task ID. The user object must be set before the frame is created, and the
 * dialog's init must run before its frame is built.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.AbstractLauncher;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis.AmazonKinesisTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric.AppFabricTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.database.DatabaseTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.file.FileTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp.FtpTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.http.HttpTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft.HulftTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript.HulftScriptTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.sap.SapTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc.SapBCTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule.ScheduleTriggerWizardDialog;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ws.WebServicesTriggerWizardDialog;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.file.common.FileTrigger;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTrigger;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTrigger;
import com.zenlatix.ds.trigger.sap.common.SapTrigger;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;

/**
 * Launcher that always runs as a dialog and accepts only a Task as its user object.
 */
public class TriggerPropertyLauncher extends AbstractLauncher {

    public TriggerPropertyLauncher(StudioManager studioManager,
            LaunchManager launchManager, StudioContext context) {
        super(Messages.getString("title.trigger.properties"), //$NON-NLS-1$
                studioManager, launchManager, context);
        // Marks the launcher as a dialog; the title comes from the message bundle.
        setDialog(true);
    }

    /**
     * Fails with IllegalStateException before any dialog is made when the user object is null or
     * is not a Task.
     */
    protected DataSpiderInternalFrame createInternalFrame() throws Exception {
        Object o = getUserObject();

        if (o == null) { // Trigger未設定
            throw new IllegalStateException("UserObject is not set."); //$NON-NLS-1$
        }
        if (!(o instanceof Task)) {
            throw new IllegalStateException("UserObject is not a " + Task.class); //$NON-NLS-1$
        }

        Task task = (Task) o;
        Trigger trigger = task.getTrigger();
        // Every branch below either assigns this or throws, so it is never null by the time init
        // is called.
        BasicWizardDialogPane createConfigDialog = null;

        // Dispatch by instanceof runs in a fixed order and the first match wins, so a trigger
        // class that matched two of these types would get the earlier dialog. Each factory gets
        // the task and returns a dialog bound to it, which is cast to the common wizard base type.
        if (trigger instanceof ScheduleTrigger) {
            createConfigDialog = (BasicWizardDialogPane) ScheduleTriggerWizardDialog.createConfigDialog(task);
        } else if (trigger instanceof FileTrigger) {
            createConfigDialog = (BasicWizardDialogPane) FileTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof HttpTrigger) {
            createConfigDialog = (BasicWizardDialogPane) HttpTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof WebServicesTrigger) {
            createConfigDialog = (BasicWizardDialogPane) WebServicesTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof SapTrigger) {
            createConfigDialog = (BasicWizardDialogPane) SapTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof SapBCTrigger) {
            createConfigDialog = (BasicWizardDialogPane) SapBCTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof DatabaseTrigger) {
            createConfigDialog = (BasicWizardDialogPane) DatabaseTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof HulftTrigger) {
            createConfigDialog = (BasicWizardDialogPane) HulftTriggerWizardDialog.createCreationDialog(task);

        } else if (trigger instanceof HulftScriptTrigger) {
            createConfigDialog = (BasicWizardDialogPane) HulftScriptTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof AppFabricTrigger) {
            createConfigDialog = (BasicWizardDialogPane) AppFabricTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof FtpTrigger) {
            createConfigDialog = (BasicWizardDialogPane) FtpTriggerWizardDialog.createConfigDialog(task);

        } else if (trigger instanceof AmazonKinesisTrigger) {
            createConfigDialog = (BasicWizardDialogPane) AmazonKinesisTriggerWizardDialog.createConfigDialog(task);

        } else {
            // Any trigger class not listed above ends here, so a new trigger type needs its own
            // branch before it can be opened.
            throw new IllegalArgumentException("Unsupported trigger type. Trigger=" + trigger.getClass());
        }

        // DataSpiderInternalFrameに変換
        ServicesImpl services = new ServicesImpl();
        // A fresh registry is made for each launch, and the wizard looks up StudioService in it to
        // reach the shell, the studio context and the launch manager.
        services.register(StudioService.class, new StudioServiceImpl(getStudioManager(), getStudioContext(), getLaunchManager()));
        // The registry is handed over before the frame is built, because the wizard's setup reads
        // it through getServices().
        createConfigDialog.init(services);

        // The new frame is created against the launch manager's current internal frame.
        DataSpiderInternalFrame internalFrame = createConfigDialog.createInternalFrame(getLaunchManager().getCurrentInternalFrame());
        // Tagging the frame with the task ID links this properties window to that task.
        internalFrame.setId(task.getTaskId());

        return internalFrame;
    }
}
