package com.zenlatix.ds.trigger.sap.wizard;

import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.sap.common.SapTriggerOperation;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

/**
 * SAPTriggerWizard.
 * 
 */
public class SapTriggerWizard extends TriggerWizard {

	private final String taskId;

	private final SapTriggerOperation operation;

	/**
	 * this constructor is initialize wizard property.
	 */
	public SapTriggerWizard(SapTriggerOperation operation, TriggerModuleContext context, String taskId, Properties props)
			throws Exception {
		super(context, props);
		this.operation = operation;
		this.taskId = taskId;
		setTitle(Messages.getString("SapTriggerWizard.TITLE_LABEL"));
		// Called after operation and taskId are set, because the configuration page built here is
		// given both.
		initializeWizardPages(props);
	}

	/**
	 * <ul>
	 * <li>add page to the TriggerConfigPage.</li>
	 * <li>add page to the ExecuteSettingPage.</li>
	 * <li>add page to the ExecuteOptionPage.</li>
	 * </ul>
	 * 
	 * @throws Exception
	 */
	private void initializeWizardPages(Properties props) throws Exception {
		// Pages appear in the order added: trigger configuration, execute setting, then execute
		// option.
		WizardPageList pageList = new WizardPageList();

		// add configure page of trigger properties
		pageList.addPage(new SapTriggerConfigPage(operation, this, taskId));

		// add execute setting page
		pageList.addPage(new ExecuteSettingPage(this));

		// add execute option page
		pageList.addPage(new ExecuteOptionPage(this));

		// Hands over the list only after every page has been added.
		initialize(pageList);
	}
}
