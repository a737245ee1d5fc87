/*
 * Assembles the Kinesis trigger wizard. The constructor passes the context and properties to
 * TriggerWizard, sets the title, and then builds three pages in order: the Kinesis settings page,
 * ExecuteSettingPage and ExecuteOptionPage. The page list is then handed to initialize.
 */
package com.zenlatix.ds.trigger.amazon.kinesis.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerOperation;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

public class AmazonKinesisTriggerWizard extends TriggerWizard {
	private final String taskId;
	private final AmazonKinesisTriggerOperation operation;
	private final WizardPageList pageList = new WizardPageList();

	public AmazonKinesisTriggerWizard(AmazonKinesisTriggerOperation operation, TriggerModuleContext context, String taskId, Properties props) throws Exception {
		super(context, props);
		this.taskId = taskId;
		// taskId and operation must be set before initializeWizardPages runs, because the first
		// page's constructor receives them. Any exception that page throws propagates out of this
		// constructor.
		this.operation = operation;
		setTitle(Messages.getString("AmazonKinesisTriggerWizard.title"));
		initializeWizardPages(props, context);
	}

	private void initializeWizardPages(Properties props, TriggerModuleContext context) throws Exception {
		pageList.addPage(new AmazonKinesisTriggerPage(this, taskId, operation, context));
		pageList.addPage(new ExecuteSettingPage(this));
		pageList.addPage(new ExecuteOptionPage(this));
		// Called only once, after all three pages have been added, so the wizard is initialized
		// with the full ordered list.
		initialize(pageList);
	}
}
