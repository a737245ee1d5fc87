/*
 * Assembles the wizard for this trigger from three pages: the service settings page, then the
 * shared execution setting and execution option pages. The constructor stores triggerOperation and
 * taskId before building the pages, because the first page receives both and its duplicate-service
 * verifier uses them.
 */
package com.zenlatix.ds.trigger.appfabric.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTriggerOperation;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

/**
 * AppFabricトリガを利用するためのウィザードクラスです。
 *
 */
public class AppFabricTriggerWizard extends TriggerWizard {

    /** AppFabricトリガ操作オブジェクト */
    private final AppFabricTriggerOperation triggerOperation;

    /** 現在編集しているタスクID */
    private final String taskId;

	private final WizardPageList pageList = new WizardPageList();

	/**
	 * コンストラクタ
	 *
	 * @param context ディスプレイコンテキスト
	 * @param props AppFabricトリガ設定情報
	 */
	public AppFabricTriggerWizard(AppFabricTriggerOperation triggerOperation,
			TriggerModuleContext context, String taskId, Properties props) throws Exception {
		// The existing settings go to the superclass before any page is created.
		super(context, props);
		this.triggerOperation = triggerOperation;
		this.taskId = taskId;
		setTitle(Messages.getString("AppFabricTriggerWizard.title.label"));
		initializeWizardPages(props);
	}

	/**
	 * ウィザードページを生成します。
	 *
	 * @param props 既存設定情報
	 */
	private void initializeWizardPages(Properties props) throws Exception {
		// Pages are added in the order shown, and initialize is called only after all three are in
		// the list.
		pageList.addPage(new AppFabricTriggerPage(this, taskId, triggerOperation));
		pageList.addPage(new ExecuteSettingPage(this));
		pageList.addPage(new ExecuteOptionPage(this));
		initialize(pageList);
	}

}
