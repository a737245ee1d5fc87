/*
 * Builds the wizard page of execution options: a checkbox-gated execution type choice with a
 * switch flag, and a checkbox-gated XML log level. Each gated value is its own parameter. An
 * observer on the matching checkbox enables or disables that parameter's constraint, finding it
 * through the Configurator by key. The keys given to SimpleParameter must therefore match the
 * strings the observers look up.
 */
package com.zenlatix.ds.trigger.common.wizard;

import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.wizard.WizardPage;

public class ExecuteOptionPage extends WizardPage {

	static final String KEY = "EXECUTE_OPTION";

	public ExecuteOptionPage(TriggerWizard wizard) {

		super(wizard, KEY);

		setBannerTitle(Messages.getString("ExecuteOptionPage.execoptionpage.title"));
		setBannerDescription(Messages.getString("ExecuteOptionPage.execoptionpage.desc"));

		// 実行タイプ

		CheckBox typeFlag = new CheckBox();
		typeFlag.setLabel(Messages.getString("ExecuteOptionPage.execoptionpage.select.type"));
		// The initial value is the string "false", which the observer later reads with
		// Boolean.parseBoolean.
		typeFlag.setInitialValue(Boolean.FALSE.toString());
		SimpleParameter typeFlagParam = new SimpleParameter("EXECUTION_TYPE_FLAG", typeFlag);
		addParameter(typeFlagParam);

		FillinMulti type = new FillinMulti();
		// Each item pairs the stored key, "test" or "production", with its display name from
		// ExecutionTypes; the initial value set below uses the key, not the display name.
		Item[] items = {
			new Item("test", ExecutionTypes.toDisplayName("test")),
			new Item("production", ExecutionTypes.toDisplayName("production"))
		};
		type.setItems(items);
		type.setLabel(Messages.getString("ExecuteOptionPage.execoptionpage.type"));
		type.setInitialValue("test");
		SimpleParameter typeParam = new SimpleParameter("EXECUTION_TYPE", type);

		addParameter(typeParam);

		CheckBox typeSwitch = new CheckBox();
		typeSwitch.setLabel(Messages.getString("ExecuteOptionPage.execoptionpage.enable.type.switch"));
		SimpleParameter typeSwitchParam = new SimpleParameter("EXECUTION_TYPE_SWITCH", typeSwitch);

		addParameter(typeSwitchParam);

		// XML ログ出力

		CheckBox xmlLogFlag = new CheckBox();
		xmlLogFlag.setLabel(Messages.getString("ExecuteOptionPage.execoptionpage.enable.xmllog"));
		// XML logging starts checked, the opposite of the execution type flag.
		xmlLogFlag.setInitialValue(Boolean.TRUE.toString());
		SimpleParameter xmlLogFlagParam = new SimpleParameter("XML_LOG_FLAG", xmlLogFlag);
		addParameter(xmlLogFlagParam);
		Multi xmlLog = new Multi(new String[] {
			ScriptRunnerExtensionalOption.LOG_NOTICE,
			ScriptRunnerExtensionalOption.LOG_INFO,
			ScriptRunnerExtensionalOption.LOG_FINFO,
			ScriptRunnerExtensionalOption.LOG_FINEST,
			ScriptRunnerExtensionalOption.LOG_DEBUG,
		});
		xmlLog.setInitialValue(ScriptRunnerExtensionalOption.LOG_INFO);
		SimpleParameter xmlLogParam = new SimpleParameter("XML_LOG_LEVEL", xmlLog);
		addParameter(xmlLogParam);

		// オブザーバ

		setObserver("EXECUTION_TYPE_FLAG", new ParameterObserver() {
			// Reads the checkbox as a boolean, where anything but a case-insensitive "true" counts
			// as false. It then enables or disables EXECUTION_TYPE and EXECUTION_TYPE_SWITCH
			// together, and the returned keys name exactly the two parameters whose constraints it
			// touched.
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				SimpleParameter typeFlagParam = (SimpleParameter) parameter;
				boolean flag = Boolean.parseBoolean(typeFlagParam.getCurrentValue());
				SimpleParameter typeParam = (SimpleParameter) configurator.getParameter("EXECUTION_TYPE");
				typeParam.getConstraint().setEnabled(flag);
				SimpleParameter typeSwitchParam = (SimpleParameter) configurator.getParameter("EXECUTION_TYPE_SWITCH");
				typeSwitchParam.getConstraint().setEnabled(flag);
				return new String[] {"EXECUTION_TYPE", "EXECUTION_TYPE_SWITCH"};
			}
		});

		// Same pattern for logging: the level parameter is enabled only while XML_LOG_FLAG parses
		// as true, and only its key is returned.
		setObserver("XML_LOG_FLAG", new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				SimpleParameter xmlLogFlagParam = (SimpleParameter) parameter;
				boolean flag = Boolean.parseBoolean(xmlLogFlagParam.getCurrentValue());
				SimpleParameter xmlLogParam = (SimpleParameter) configurator.getParameter("XML_LOG_LEVEL");
				xmlLogParam.getConstraint().setEnabled(flag);
				return new String[] {"XML_LOG_LEVEL"};
			}
		});

	}

}
