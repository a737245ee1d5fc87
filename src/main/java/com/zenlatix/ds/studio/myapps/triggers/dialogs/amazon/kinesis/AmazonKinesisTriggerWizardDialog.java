/*
 * Wizard dialog that creates or edits an Amazon Kinesis trigger task across three pages: basic
 * stream settings, script execution settings and execution options. init finds the StudioService
 * in the services registry, fetches the module's icons from the trigger manager and builds the
 * pages. finish reads the pages, builds or updates the task, runs a connection test and saves the
 * result through the trigger manager. Whether it creates or edits depends only on whether the task
 * field is null, and the two factory methods set that field.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.gui.comp.ImageIconUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionConfigPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.ScriptExecutionOptionConfigPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerImpl;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerOperation;

import java.io.ByteArrayInputStream;

import javax.swing.Icon;

public class AmazonKinesisTriggerWizardDialog extends BasicWizardDialogPane {
    /**
     * Null for the creation variant, otherwise the task being edited; the same value is passed to
     * every page.
     */
    private final Task task;
    private AmazonKinesisTriggerWizardPage_Basic basicPage;
    private ScriptExecutionConfigPage execPage;
    private ScriptExecutionOptionConfigPage execOptionPage;

	/**
	 * Private, so instances come only from the two factories below.
	 */
	private AmazonKinesisTriggerWizardDialog(Task task) {
		super(Messages.getString("AmazonKinesisTriggerWizardDialog.title")); //$NON-NLS-1$
        this.task = task;
	}

	public static AmazonKinesisTriggerWizardDialog createCreationDialog(){
        return new AmazonKinesisTriggerWizardDialog(null);
    }

    public static AmazonKinesisTriggerWizardDialog createConfigDialog(Task task){
        return new AmazonKinesisTriggerWizardDialog(task);
    }

	/**
	 * Builds the pages in display order: basic, execution, then execution options. If any step
	 * throws, for example a lookup of the service or the module metadata, it shows an error dialog
	 * and returns false.
	 */
	@Override
	protected boolean init(BasicPageList pageList) {
		try {
			setName("AmazonKinesisTriggerWizardDialog"); //$NON-NLS-1$

            StudioService desktopService = (StudioService) getServices().find(StudioService.class);
            StudioContext studioContext = desktopService.getStudioContext();
            DataSpiderShell shell = studioContext.getShell();
            TriggerManager proxy = shell.getProxy(TriggerManager.class);
            // The module ID here must match the one used in finish and connectTest; the metadata
            // supplies both icon byte arrays.
            TriggerModuleInfo info = proxy.getMetaData("amazon_kinesis_trigger").getModuleInfo(); //$NON-NLS-1$
            Icon icon = ImageIconUtil.createImageIcon(new ByteArrayInputStream(info.getIcon()));
            Icon smallIcon = ImageIconUtil
                    .createImageIcon(new ByteArrayInputStream(info.getSmallIcon()));

            // 小さい方のアイコンをDialogのアイコンに指定する
            this.setIcon(smallIcon);

			// 各ページの作成
			basicPage = new AmazonKinesisTriggerWizardPage_Basic(getServices(), task, icon);
            // Unlike the other pages, the execution page also receives the module info.
            execPage = new ScriptExecutionConfigPage(getServices(), task, info, icon);
            execOptionPage = new ScriptExecutionOptionConfigPage(getServices(), task, icon);

			// ページの追加
			pageList.append(basicPage);
            pageList.append(execPage);
            pageList.append(execOptionPage);

			return true;
		} catch (Exception e) {
			ErrorDialogUtil
					.showDialog(
							this,
							Messages.getString("AmazonKinesisTriggerWizardDialog.error.initializing.dialog.title"), //$NON-NLS-1$
							Messages.getString("AmazonKinesisTriggerWizardDialog.error.initializing.dialog.description"), //$NON-NLS-1$
							e);
			return false;
		}
	}

	/**
	 * Saves the page values, and returns false after an error dialog showing the exception message
	 * if anything throws.
	 */
	@Override
	protected boolean finish() {
		try {
            StudioService studioService = (StudioService) getServices().find(StudioService.class);
            TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);

            // The answer only sets the enabled flag: 0 saves the task enabled, and any other value
            // saves it disabled, but saving goes ahead either way.
            int result = studioService.showConfirmationDialog(
                    Messages.getString("AmazonKinesisTriggerWizardDialog.label.confirm.dialog.title"), //$NON-NLS-1$
                    Messages.getString("AmazonKinesisTriggerWizardDialog.label.confirm.dialog.description")); //$NON-NLS-1$
            String owner = execPage.getTriggerOwner();
            String userId = studioService.getStudioContext().getLoginInfo().getUserID();
            String type = execOptionPage.getType();
            boolean typeSwitchEnabled = execOptionPage.isTypeSwitchEnabled();
            boolean xmlLogEnabled = execOptionPage.isXmlLogEnabled();
            String logLevel = execOptionPage.getLogLevel();

            // A null task means creation: a new Task is built from the pages with the login user
            // as creator. Otherwise the existing task is changed in place and stamped with the
            // login user as modifier and the current time.
            if(task == null){
                AmazonKinesisTrigger trigger = createKinesisTrigger();
                // This local shadows the field, so the field stays null after the task is added.
                Task task = new Task("amazon_kinesis_trigger", execPage.getProjectName(), execPage.getScriptName(), trigger); //$NON-NLS-1$
                task.setType(type);
                task.setTypeSwitchEnabled(typeSwitchEnabled);
                task.setXMLLogEnabled(xmlLogEnabled);
                task.setLogLevel(logLevel);
                task.setEnabled(result == 0);
                task.setOwner(owner);
                task.setCreator(userId);

                // Connect Test
                connectTest(task, studioService);

                // connectTest catches a failed stream or DynamoDB test and only shows a dialog, so
                // the task is still added.
                triggerManager.addTask(task);
            }else{
                task.setProjectName(execPage.getProjectName());
                task.setScriptName(execPage.getScriptName());
                task.setType(type);
                task.setTypeSwitchEnabled(typeSwitchEnabled);
                task.setXMLLogEnabled(xmlLogEnabled);
                task.setLogLevel(logLevel);
                task.setOwner(owner);
                task.setModified(System.currentTimeMillis());
                task.setModifier(userId);
                // Overwrites the existing trigger's settings one by one instead of building a new
                // one with createKinesisTrigger, so the task keeps the same trigger object.
                AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
                trigger.setTriggerName(basicPage.getTriggerName());
                trigger.setAccessKey(basicPage.getAccessKeyId());
                trigger.setSecretKey(basicPage.getSecretAccessKey());
                trigger.setRegionName(basicPage.getRegion());
                trigger.setStreamName(basicPage.getStreamName());
                trigger.setKinesisApplicationName(basicPage.getKinesisApplicationName());
                trigger.setShardIteratorType(basicPage.getShardIteratorType());
                trigger.setEncode(basicPage.getEncode());
                trigger.setPollingIntervalMills(basicPage.getPollingIntervalMills());
                trigger.setArgs(execPage.getArguments());
                trigger.setUser(execPage.getUserName());
                trigger.setPassword(execPage.getPassword());
                task.setEnabled(result == 0);

                // Connect Test
                connectTest(task, studioService);

                // As on the create path, a failed connection test does not stop the update.
                triggerManager.updateTask(task);
            }
			return true;
		} catch (Exception e) {
			ErrorDialogUtil
					.showDialog(
							this,
							Messages.getString("AmazonKinesisTriggerWizardDialog.error.save.dialog.title"), //$NON-NLS-1$
							Messages.getString("AmazonKinesisTriggerWizardDialog.error.save.dialog.description", e.getMessage()), //$NON-NLS-1$
							e);
			return false;
		}
	}

	/**
	 * Builds a new trigger from the current page values. The arguments are positional, so their
	 * order must match the constructor: the basic-page settings first, then the execution page's
	 * arguments, user name and password.
	 */
	public AmazonKinesisTrigger createKinesisTrigger() {
	    return new AmazonKinesisTriggerImpl(
	            basicPage.getTriggerName(),
                basicPage.getAccessKeyId(),
                basicPage.getSecretAccessKey(),
                basicPage.getRegion(),
                basicPage.getStreamName(),
                basicPage.getKinesisApplicationName(),
                basicPage.getShardIteratorType(),
                basicPage.getEncode(),
                basicPage.getPollingIntervalMills(),
                execPage.getArguments(),
                execPage.getUserName(),
                execPage.getPassword());
    }

    /**
     * Tests the Kinesis stream first, and DynamoDB only if the stream test passed. On the first
     * failure it shows an error dialog built from the exception's cause's cause and returns, so at
     * most one dialog appears.
     */
    private void connectTest(final Task task, final StudioService studioService) throws Exception {
        TriggerManager triggerManager = studioService.getShell().getProxy(TriggerManager.class);
        // The proxy reaches the module's operations through the trigger manager, keyed by the same
        // module ID used in init and finish.
        AmazonKinesisTriggerOperation kinesisTrigger = TriggerProxyFactory.createProxy(triggerManager,
                "amazon_kinesis_trigger", AmazonKinesisTriggerOperation.class); //$NON-NLS-1$
        try {
            kinesisTrigger.connectTestToKinesisStream(task);
        } catch (Exception e) {
            studioService.showErrorMessageDialog(
                    Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.connect.test.error.title"),
                    Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.message.cannot.connect.kinesis"),
                    e.getCause().getCause());
            return;
        }
        try {
            kinesisTrigger.connectTestToDynamoDB(task);
        } catch (Exception e) {
            studioService.showErrorMessageDialog(
                    Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.connect.test.error.title"),
                    Messages.getString("AmazonKinesisTriggerConnectTestWarningDialog.message.cannot.connect.dynamodb"),
                    e.getCause().getCause());
            return;
        }
    }
}
