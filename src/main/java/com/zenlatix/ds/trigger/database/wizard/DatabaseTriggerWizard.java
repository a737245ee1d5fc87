/*
 * Assembles the database trigger wizard from three pages in order: the database trigger page, the
 * execute setting page and the execute option page. It then hands the list to initialize. It also
 * sets a verifier on the setting page's SCRIPT parameter, so the script's input variable table
 * must start with a row typed as XML.
 */
package com.zenlatix.ds.trigger.database.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.WizardPageList;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.trigger.common.wizard.ExecuteOptionPage;
import com.zenlatix.ds.trigger.common.wizard.ExecuteSettingPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizard;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerOperation;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

/**
 * Wizard for database trigger
 */
public class DatabaseTriggerWizard extends TriggerWizard {

	private final DatabaseTriggerOperation operation;
	private final String taskId;

	private final WizardPageList pageList = new WizardPageList();

	/**
	 * Constructor of <code>DatabaseTriggerWizard</code>.
	 */
	public DatabaseTriggerWizard(DatabaseTriggerOperation operation, TriggerModuleContext context, String taskId, Properties props) throws Exception {
		super(context, props);
		// Both operation and taskId are assigned before initializeWizardPages, because the first
		// page is built from them.
		this.operation = operation;

		this.taskId = taskId;
		setTitle(Messages.getString("DatabaseTriggerWizard.title.label"));
		this.initializeWizardPages(props);
	}

	private void initializeWizardPages(Properties props) throws Exception {
		this.pageList.addPage(new DatabaseTriggerPage(this, operation, taskId));
		ExecuteSettingPage execSettingPage = new ExecuteSettingPage(this);
		// The verifier is set on the setting page before that page is added and before initialize
		// receives the complete list.
		setTriggerVariableVerifier(execSettingPage);
		this.pageList.addPage(execSettingPage);
		this.pageList.addPage(new ExecuteOptionPage(this));

		initialize(pageList);
	}

	/**
	 * Reads SCRIPT_INPUT_VALUE at verify time, so the current rows count. An empty table raises
	 * the error, and so does a first row whose second cell is not the XML type's display name.
	 * Later rows are not checked.
	 */
	private void setTriggerVariableVerifier(final ExecuteSettingPage execSettingPage) {
		SimpleParameter scriptParameter = (SimpleParameter) execSettingPage.getParameter("SCRIPT");
		scriptParameter.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				TableParameter inTable = (TableParameter) execSettingPage.getParameter("SCRIPT_INPUT_VALUE");
				String[][] currentValues = inTable.getCurrentValues();
				if (currentValues.length < 1) {
					throw new InvalidPropertyConfigurationException(Messages.getString("DatabaseTriggerWizard.error.msg.input.variable.not.XML.type"));
				}
				if (!Type.XML.getDisplayName().equals(currentValues[0][1])) {
					throw new InvalidPropertyConfigurationException(Messages.getString("DatabaseTriggerWizard.error.msg.input.variable.not.XML.type"));
				}
			}
		});
	}
}
