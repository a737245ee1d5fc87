/*
 * Builds a trigger wizard page that collects the owner, the run-as user and password, a project
 * (service) and a script, plus two tables that list the chosen script's input and output
 * variables. The constructor pulls the current user, the user list, the deployed services and the
 * trigger module's info through the wizard's proxies, then registers each parameter. It then wires
 * two observers: changing the project refills the script choices, and changing the script refills
 * both variable tables. The module info flags decide each table's label, visibility and whether it
 * has a value column, and they are kept in a field so later refreshes lay out rows the same way.
 */
package com.zenlatix.ds.trigger.common.wizard;

import com.zenlatix.ds.client.common.util.ScriptRunnerContainerUtil;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.VerificationException;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.script.model.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExecuteSettingPage extends WizardPage {

	/**
	 * Page key handed to the WizardPage constructor.
	 */
	static final String KEY = "EXECUTE_SETTING";

	/**
	 * Kept past the constructor because updateVariables, run later from the SCRIPT observer, must
	 * pick the same two- or three-column row shape that createIOTableParameter chose from these
	 * flags.
	 */
	private final TriggerModuleInfo triggerInfo;

	public ExecuteSettingPage(TriggerWizard parent) throws Exception {

		super(parent, KEY);

		setBannerTitle(Messages.getString("ExecuteSettingPage.execpage.title"));
		setBannerDescription(Messages.getString("ExecuteSettingPage.execpage.desc"));

		// ユーザ関連の情報

		UserManager userManager = (UserManager) parent.getProxy(UserManager.class);
		DSUser currentUser = userManager.getUser();
		String currentUserName = currentUser.getName();
		// The same user list feeds both the owner choice and the run-as user choice.
		String[] users = userManager.selectUsers();

		// プロジェクト関連

		ScriptRunnerContainer srContainer = (ScriptRunnerContainer) parent.getProxy(ScriptRunnerContainer.class);

		List<String> serviceList = new ArrayList<String>();
		// A blank entry is added before sorting, and since "" sorts before any non-empty string it
		// ends up first; for services "b" and "a" the array becomes "", "a", "b", so the initial
		// project set below is blank.
		serviceList.add("");
		for (Service service: srContainer.getServices())
			serviceList.add(service.getName());
		String[] services = serviceList.toArray(new String[serviceList.size()]);
		Arrays.sort(services);

		// トリガ関連

		String moduleName = parent.getContext().getModuleName();
		TriggerManager triggerManager = (TriggerManager) parent.getProxy(TriggerManager.class);
		TriggerModuleMetaData triggerMetaData = triggerManager.getMetaData(moduleName);
		triggerInfo = triggerMetaData.getModuleInfo();

		// オーナー（rootユーザーのみ変更可能）

		Multi owner = new Multi(users);
		owner.setLabel(Messages.getString("ExecuteSettingPage.form.owner"));
		owner.setInitialValue(currentUserName);
		// Only a root user can change the owner; everyone else sees it disabled and fixed to their
		// own name.
		owner.setEnabled(currentUser.isRoot());
		owner.setRequired(true);
		SimpleParameter ownerParam = new SimpleParameter("OWNER", owner);
		addParameter(ownerParam);

		// 実行ユーザー

		FillinMulti user = new FillinMulti(users);
		user.setLabel(Messages.getString("ExecuteSettingPage.form.user"));
		user.setInitialValue(currentUserName);
		user.setRequired(true);
		SimpleParameter executeUserParam = new SimpleParameter("USER", user);
		// Rejects a null or empty value at verification time, on top of the required flag.
		executeUserParam.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				if (value == null || value.isEmpty())
					throw new VerificationException(Messages.getString("ExecuteSettingPage.form.user.required"));
			}
		});
		addParameter(executeUserParam);

		// パスワード

		PasswordFillin password = new PasswordFillin();
		password.setLabel(Messages.getString("ExecuteSettingPage.form.password"));
		password.setRequired(true);
		SimpleParameter passwordParam = new SimpleParameter("PASSWORD", password);
		passwordParam.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				// The value may arrive encrypted or as plain text: if Crypto.decrypt throws, the
				// raw value is checked instead, so either form passes as long as it is non-empty.
				String decrypted = null;
				try {
					decrypted = Crypto.decrypt(value);
				} catch (Exception e) {
					decrypted = value;
				}
				if (decrypted == null || decrypted.isEmpty())
					throw new VerificationException(Messages.getString("ExecuteSettingPage.form.password.required"));
			}
		});
		addParameter(passwordParam);

		// プロジェクト

		Multi service = new Multi(services);
		service.setLabel(Messages.getString("ExecuteSettingPage.form.project"));
		service.setRequired(true);
		if (services.length > 0)
			service.setInitialValue(services[0]);
		SimpleParameter serviceParam = new SimpleParameter("SERVICE", service);
		addParameter(serviceParam);

		// スクリプト

		Multi script = new Multi();
		script.setLabel(Messages.getString("ExecuteSettingPage.form.script"));
		script.setRequired(true);
		// Holds only a blank item until a project is chosen and the SERVICE observer fills in that
		// project's scripts.
		script.setItems(new Item[]{new Item("")});
		SimpleParameter scriptParam = new SimpleParameter("SCRIPT", script);
		addParameter(scriptParam);

		// IN変数の表示

		if (triggerInfo.isShowScriptInputVariableMapping()) {
			addParameter(createIOTableParameter("SCRIPT_INPUT_VALUE", Messages.getString("ExecuteSettingPage.form.arguments"), true, true, triggerInfo.isScriptInputVaribleRequired()));
		} else if (triggerInfo.isShowScriptInputVariableInfo()) {
			addParameter(createIOTableParameter("SCRIPT_INPUT_VALUE", Messages.getString("ExecuteSettingPage.form.input.param"), false, true, triggerInfo.isScriptInputVaribleRequired()));
		} else {
			addParameter(createIOTableParameter("SCRIPT_INPUT_VALUE", "", true, false, triggerInfo.isScriptInputVaribleRequired()));
		}

		// OUT変数の表示

		if (triggerInfo.isShowScriptOutputVariableMapping()) {
			addParameter(createIOTableParameter("SCRIPT_OUTPUT_VALUE", Messages.getString("ExecuteSettingPage.form.script.output"), true, true, triggerInfo.isScriptOutputVaribleRequired()));
		} else if (triggerInfo.isShowScriptOutputVariableInfo()) {
			addParameter(createIOTableParameter("SCRIPT_OUTPUT_VALUE", Messages.getString("ExecuteSettingPage.form.output.param"), false, true, triggerInfo.isScriptOutputVaribleRequired()));
		} else {
			addParameter(createIOTableParameter("SCRIPT_OUTPUT_VALUE", "", true, false, triggerInfo.isScriptOutputVaribleRequired()));
		}

		// オブザーバ

		setObserver("SERVICE", new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				SimpleParameter serviceParam = (SimpleParameter) parameter;
				String service = serviceParam.getCurrentValue();
				ScriptRunnerContainer srContainer = (ScriptRunnerContainer) parent.getProxy(ScriptRunnerContainer.class);
				// For a project that is not deployed, the script choices are left as they were and
				// no dependent parameter is named.
				if (!ScriptRunnerContainerUtil.isDeployed(srContainer, service))
					return new String[] {};
				String[] scripts = srContainer.getScriptNames(service);
				SimpleParameter scriptParam = (SimpleParameter) configurator.getParameter("SCRIPT");
				String currentScript = scriptParam.getCurrentValue();
				Multi script = (Multi) scriptParam.getConstraint();
				List<Item> scriptItemList = new ArrayList<Item>();
				// Keeps a blank first choice, matching the initial script list.
				scriptItemList.add(new Item(""));
				scriptItemList.addAll(Arrays.asList(toItems(scripts)));
				script.setItems(scriptItemList.toArray(new Item[scriptItemList.size()]));
				// The selection is cleared when the current script is not among the project's
				// scripts.
				if (!contains(scripts, currentScript))
					scriptParam.setNewValue("");
				// Names SCRIPT as the parameter affected by this change.
				return new String[] {"SCRIPT"};
			}
			private boolean contains(String[] scripts, String script) {
				// Compares with equals on each listed name, so a null current script never matches
				// and is reset to "".
				for (String scriptName: scripts)
					if (scriptName.equals(script))
						return true;
				return false;
			}
		});

		setObserver("SCRIPT", new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				SimpleParameter serviceParam = (SimpleParameter) configurator.getParameter("SERVICE");
				String service = serviceParam.getCurrentValue();
				String script = ((SimpleParameter) parameter).getCurrentValue();
				// A null or blank script leaves both tables untouched, yet both are still named as
				// affected.
				if (script != null && !script.isEmpty()) {
					ScriptRunnerContainer srContainer = (ScriptRunnerContainer) parent.getProxy(ScriptRunnerContainer.class);
					updateVariables(configurator, srContainer, service, script);
				}
				return new String[] {"SCRIPT_INPUT_VALUE", "SCRIPT_OUTPUT_VALUE"};
			}
		});

	}

	/**
	 * Edit buttons are turned off, so rows come only from setVariables rather than from the user
	 * adding or removing them.
	 */
	private TableParameter createIOTableParameter(String key, String label, boolean addValueColumn, boolean visible, boolean required) {
		TableConstraint ioTable = new TableConstraint();
		ioTable.setLabel(label);
		ioTable.setDisplayEditButtons(false);
		ioTable.setVisible(visible);
		ioTable.setRequired(required);
		TableParameter ioMappingTableParam = new TableParameter(key, ioTable);
		addVariableColumns(ioMappingTableParam, addValueColumn);
		return ioMappingTableParam;
	}

	/**
	 * Reads the script's input and output variables and rewrites both tables; the mapping and
	 * hidden cases use three-column rows and the info case two, mirroring the column layout the
	 * constructor gave each table for the same flags.
	 */
	private void updateVariables(Configurator configurator, ScriptRunnerContainer srContainer, String service,
			String script) throws Exception
	{
		Variable[] inputVariables = ScriptRunnerContainerUtil.getScriptInputVariables(srContainer, service, script);
		Variable[] outputVariables = ScriptRunnerContainerUtil.getScriptOutputVariables(srContainer, service, script);

		if (triggerInfo.isShowScriptInputVariableMapping()) {
			TableParameter param = (TableParameter) configurator.getParameter("SCRIPT_INPUT_VALUE");
			setVariables(param, inputVariables, true);
		} else if (triggerInfo.isShowScriptInputVariableInfo()) {
			TableParameter param = (TableParameter) configurator.getParameter("SCRIPT_INPUT_VALUE");
			setVariables(param, inputVariables, false);
		} else {
			TableParameter param = (TableParameter) configurator.getParameter("SCRIPT_INPUT_VALUE");
			setVariables(param, inputVariables, true);
		}

		if (triggerInfo.isShowScriptOutputVariableMapping()) {
			TableParameter param = (TableParameter) configurator.getParameter("SCRIPT_OUTPUT_VALUE");
			setVariables(param, outputVariables, true);
		} else if (triggerInfo.isShowScriptOutputVariableInfo()) {
			TableParameter param = (TableParameter) configurator.getParameter("SCRIPT_OUTPUT_VALUE");
			setVariables(param, outputVariables, false);
		} else {
			TableParameter param = (TableParameter) configurator.getParameter("SCRIPT_OUTPUT_VALUE");
			setVariables(param, outputVariables, true);
		}
	}

	/**
	 * Wraps each name in an Item, keeping order; an empty array gives an empty result.
	 */
	private static Item[] toItems(String[] values) {
		Item[] items = new Item[values.length];
		for (int i = 0, length = items.length; i < length; i++)
			items[i] = new Item(values[i]);
		return items;
	}

	private static void addVariableColumns(TableParameter tableParam, boolean addValueColumn) {

		// 名前

		Fillin variableName = new Fillin();
		variableName.setLabel(Messages.getString("ExecuteSettingPage.param.name.label"));
		// Name and type cells are filled from the script and cannot be edited.
		variableName.setEditable(false);
		tableParam.addColumn(new TableColumn("VARIABLE_NAME", variableName));

		// タイプ

		Fillin variableType = new Fillin();
		variableType.setLabel(Messages.getString("ExecuteSettingPage.param.type.label"));
		variableType.setEditable(false);
		tableParam.addColumn(new TableColumn("VARIABLE_TYPE", variableType));

		// 値

		if (addValueColumn) {
			Fillin variableValue = new Fillin();
			variableValue.setLabel(Messages.getString("ExecuteSettingPage.param.value.label"));
			tableParam.addColumn(new TableColumn("VARIABLE_VALUE", variableValue));
		}
	}

	private static void setVariables(TableParameter tableParam, Variable[] variables, boolean addValueColumn) {
		// Earlier values are matched to new variables by row position, not by name. With two old
		// rows and three new variables, rows 0 and 1 keep their old third cell and row 2 starts as
		// "". Reading currentValue[i][2] relies on the old rows having three cells, which holds
		// for tables built with a value column.
		String[][] currentValue = tableParam.getCurrentValues();
		List<String[]> list = new ArrayList<String[]>();
		for (int i = 0, length = variables.length; i < length; i++) {
			Variable variable = variables[i];
			if (addValueColumn) {
				String value = "";
				if (currentValue.length - 1 >= i)
					value = currentValue[i][2];
				list.add(new String[]{ variable.getName(), variable.getType().getDisplayName(), value});
			} else {
				list.add(new String[]{ variable.getName(), variable.getType().getDisplayName()});
			}
		}
		// The inner arrays allocated here are replaced by the rows from the list; only the outer
		// length matters.
		String[][] values = new String[list.size()][addValueColumn ? 3 : 2];
		for (int i = 0, length = list.size(); i < length; i++)
			values[i] = list.get(i);
		// Replaces the whole table content, so variables the new script lacks disappear.
		tableParam.setNewValues(values);
	}

}
