/*
 * Gathers the static helpers behind an operation that renders HTML from an Apache Velocity
 * template. On the configuration side it builds the property constraints, three hidden tables and
 * an action parameter that opens a builder. It also derives one XML input for each component input
 * name found in the template. At run time writeHtml loads a VelocityExecuter with the compiled
 * template, the script-variable and component-property values from two tables, and the input
 * documents matched by name through the third table, then renders to a Writer. Input documents
 * travel under keys made of KEY_COMPONENT_INPUTDATA, an underscore and the input name;
 * getInputValueConstraints builds these keys and getComponentInputData splits them again.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.html.common.HtmlBuilderActionConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.Velocity;

/**
 * Holds only static members and is package-private, so its helpers are reached through the class
 * name from within this package.
 */
class HtmlAdapterUtil {

	/**
	 * Keys under which configuration values, parameters and table columns are stored; the action
	 * handler looks parameters up by KEY_TEMPLATE and KEY_LAUNCH_HTML_BUILDER.
	 */
	static final String KEY_FILE_PATH = "FILE_PATH";

	static final String KEY_ENCODE = "ENCODE";

	static final String KEY_TEMPLATE = "TEMPLATE";

	static final String KEY_TEMPLATE_COMPILED = "TEMPLATE_COMPILED";

	static final String KEY_USED_SCRIPT_VARIABLE = "USED_SCRIPT_VARIABLE";

	/**
	 * Column keys for the script-variable table; writeHtml never reads the plain name column and
	 * passes only the compiled name and the value to the executer.
	 */
	static final String KEY_USED_SCRIPT_VARIABLE_NAME = "KEY_USED_SCRIPT_VARIABLE_NAME";

	static final String KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED = "KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED";

	static final String KEY_USED_SCRIPT_VARIABLE_VALUE = "KEY_USED_SCRIPT_VARIABLE_VALUE";

	static final String KEY_USED_COMPONENT_PROPERTY = "USED_COMPONENT_PROPERTY";

	static final String KEY_USED_COMPONENT_PROPERTY_NAME = "KEY_USED_COMPONENT_PROPERTY_NAME";

	static final String KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED = "KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED";

	static final String KEY_USED_COMPONENT_PROPERTY_VALUE = "KEY_USED_COMPONENT_PROPERTY_VALUE";

	/**
	 * Columns of the data-component table: the plain name selects the input document, and the
	 * compiled name is the name the executer binds it under.
	 */
	static final String KEY_USED_DATA_COMPONENT = "KEY_USED_DATA_COMPONENT";

	static final String KEY_USED_DATA_COMPONENT_NAME = "KEY_USED_DATA_COMPONENT_NAME";

	static final String KEY_USED_DATA_COMPONENT_NAME_COMPILED = "KEY_USED_DATA_COMPONENT_NAME_COMPILED";

	static final String KEY_INFORMATION_FOR_HTML_BUILDER = "INFORMATION";

	static final String KEY_INFORMATION_FOR_HTML_DATA = "INFORMATION_HTML_DATA";

	static final String KEY_INFORMATION_FOR_HTML_DATA_GET = "INFORMATION_HTML_DATA_GET";

	/**
	 * Prefix of input-data keys; a full key is this prefix, an underscore and the input name, e.g.
	 * KEY_COMPONENT_INPUTDATA_orders for an input named orders.
	 */
	static final String KEY_COMPONENT_INPUTDATA = "KEY_COMPONENT_INPUTDATA";

	static final String KEY_LAUNCH_HTML_BUILDER = "KEY_LAUNCH_HTML_BUILDER";

	static void initVelocity(OperationContext context) {

		// Velocity logs under this prefix plus the module directory name, e.g.
		// ds.runtime.dp.html_adapter for a directory named html_adapter.
		String categoryRuntimePrefix = "ds.runtime.dp.";

		// 初期化にPropertiesを使う場合は以下のようにする
		Properties p = new Properties();
		// Templates are resolved from the classpath, and log output is routed to a log4j category
		// rather than a separate Velocity log.
		p.setProperty("resource.loader", "class");
		p.setProperty("class.resource.loader.class",
				"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		p.setProperty("runtime.log.logsystem.class",
				"org.apache.velocity.runtime.log.SimpleLog4JLogSystem");
		p.setProperty("runtime.log.logsystem.log4j.category",
				categoryRuntimePrefix + context.getModuleDir().getName());
		// With an empty macro library, Velocity loads no global macro file at init.
		p.put("velocimacro.library", "");

		// Velocity.init configures the static engine shared across the class loader; a failure is
		// only logged, so initVelocity never throws.
		try {
			Velocity.init(p);
		} catch (Exception e) {
			context.log().error(
					"Failed to integrate velocity log into html_adapter log", e);
		}
	}

	/**
	 * Builds one XMLInput for each component input name extracted from the template, keyed
	 * prefix_name and reading from that name; a template with no such names yields an empty array.
	 */
	static InputValueConstraint[] getInputValueConstraints(OperationConfiguration conf) {
		List<XMLInput> inputConstraintList = new ArrayList<XMLInput>();
		String template = conf.getValue(KEY_TEMPLATE).toString();

		String[] inputNames = TemplateUtil.getComponentInputNames(template);
		for (String name : inputNames) {
			XMLInput input = new XMLInput(KEY_COMPONENT_INPUTDATA + "_" + name);
			input.setInputFrom(name);

			inputConstraintList.add(input);
		}

		return inputConstraintList.toArray(new XMLInput[0]);
	}

	/**
	 * A required file chooser limited to the html extension; its label and descriptions come from
	 * the Messages bundle.
	 */
	static PropertyConstraint createFilePathConstraint() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("HtmlAdapterUtil.FilePathConstraint.Label"));
		constraint.setShortcut("P");
		constraint.setDescription(Messages
				.getString("HtmlAdapterUtil.FilePathConstraint.Description"));
		constraint.setFileExtensions(new String[] { "html" });
		constraint.setFileDescription(Messages
				.getString("HtmlAdapterUtil.FilePathConstraint.FileDescription"));
		return constraint;
	}

	static PropertyConstraint createEncodeConstraint() {
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages.getString("HtmlAdapterUtil.EncodeConstraint.Label"));
		constraint.setShortcut("E");
		constraint
				.setDescription(Messages.getString("HtmlAdapterUtil.EncodeConstraint.Description"));
		constraint.setRequired(true);
		return constraint;
	}

	static PropertyConstraint createTemplateConstraint() {
		MultipleLineFillin multipleLineFillin = new MultipleLineFillin();
		multipleLineFillin.setLabel(Messages.getString("HtmlAdapterUtil.TemplateConstraint.Label"));
		multipleLineFillin.setShortcut("T");
		multipleLineFillin
				.setDescription(Messages.getString("HtmlAdapterUtil.TemplateConstraint.Description"));
		multipleLineFillin.setVisible(true);
		return multipleLineFillin;
	}

	/**
	 * A hidden multi-line field holding the compiled template, kept apart from the editable source
	 * built in createTemplateConstraint.
	 */
	static PropertyConstraint createTemplateCompiledConstraint() {
		MultipleLineFillin multipleLineFillin = new MultipleLineFillin();
		multipleLineFillin.setDescription(Messages
				.getString("HtmlAdapterUtil.TemplateCompiledConstraint.Label"));
		multipleLineFillin.setVisible(false);
		return multipleLineFillin;
	}

	static InformationConstraint createInformationConstraint() {
		String title = Messages.getString("HtmlAdapterUtil.InformationConstraint.Title");
		String message = Messages.getString("HtmlAdapterUtil.InformationConstraint.Message");
		InformationConstraint informationConstraint = new InformationConstraint(title, message);
		informationConstraint.setMessageAreaRows(2);
		return informationConstraint;
	}

	static InformationConstraint createHtmlBuildInformationConstraint() {
		String title = Messages.getString("HtmlAdapterUtil.HtmlBuildInformationConstraint.Title");
		String message = Messages
				.getString("HtmlAdapterUtil.HtmlBuildInformationConstraint.Message");
		InformationConstraint informationConstraint = new InformationConstraint(title, message);
		informationConstraint.setMessageAreaRows(2);
		return informationConstraint;
	}

	static InformationConstraint createHtmlGetInformationConstraint() {
		String title = Messages.getString("HtmlAdapterUtil.HtmlGetInformationConstraint.Title");
		String message = Messages.getString("HtmlAdapterUtil.HtmlGetInformationConstraint.Message");
		InformationConstraint informationConstraint = new InformationConstraint(title, message);
		informationConstraint.setMessageAreaRows(2);
		return informationConstraint;
	}

	/**
	 * A hidden table with one row per script variable used in the template, holding the source
	 * name, the compiled name and the expanded value; rows are labelled through the Column[{0}]
	 * format.
	 */
	static TableParameter createUsedScriptVariableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setDescription("Velocityテンプレートで利用されている変数一覧");
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(KEY_USED_SCRIPT_VARIABLE, constraint);

		TableColumn nameColumn = new TableColumn(KEY_USED_SCRIPT_VARIABLE_NAME, new Fillin());
		nameColumn.getConstraint().setLabel("変数名");
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		TableColumn nameCompiledColumn = new TableColumn(KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED,
				new Fillin());
		nameCompiledColumn.getConstraint().setLabel("コンパイル後の変数名");
		nameCompiledColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameCompiledColumn);

		TableColumn valueColumn = new TableColumn(KEY_USED_SCRIPT_VARIABLE_VALUE, new Fillin());
		valueColumn.getConstraint().setLabel("展開された値");
		valueColumn.getConstraint().setRequired(false);
		parameter.addColumn(valueColumn);

		return parameter;
	}

	/**
	 * Uses the same three-column layout as the script-variable table, but for component
	 * properties; writeHtml reads only the compiled-name and value columns.
	 */
	static TableParameter createUsedComponentPropertyParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setDescription("Velocityテンプレートで利用されているコンポーネントプロパティ一覧");
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(KEY_USED_COMPONENT_PROPERTY, constraint);

		TableColumn nameColumn = new TableColumn(KEY_USED_COMPONENT_PROPERTY_NAME, new Fillin());
		nameColumn.getConstraint().setLabel("コンポーネントプロパティ名");
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		TableColumn nameCompiledColumn = new TableColumn(
				KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED, new Fillin());
		nameCompiledColumn.getConstraint().setLabel("コンパイル後のコンポーネントプロパティ名");
		nameCompiledColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameCompiledColumn);

		TableColumn valueColumn = new TableColumn(KEY_USED_COMPONENT_PROPERTY_VALUE, new Fillin());
		valueColumn.getConstraint().setLabel("展開された値");
		valueColumn.getConstraint().setRequired(false);
		parameter.addColumn(valueColumn);

		return parameter;
	}

	/**
	 * Unlike the other two tables, this one has no value column, because the data comes from the
	 * run-time input map rather than from the configuration.
	 */
	static TableParameter createUsedDataComponentParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setDescription("Velocityテンプレートで利用されている入力元データ一覧");
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(KEY_USED_DATA_COMPONENT, constraint);

		TableColumn nameColumn = new TableColumn(KEY_USED_DATA_COMPONENT_NAME, new Fillin());
		nameColumn.getConstraint().setLabel("コンポーネント名");
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		TableColumn nameCompiledColumn = new TableColumn(
				KEY_USED_DATA_COMPONENT_NAME_COMPILED, new Fillin());
		nameCompiledColumn.getConstraint().setLabel("コンパイル後のコンポーネントプロパティ名");
		nameCompiledColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameCompiledColumn);

		return parameter;
	}

	/**
	 * Applies all three tables to the executer before calling execute; a data row whose component
	 * has no input throws IllegalStateException, so execute is never reached.
	 */
	static void writeHtml(Map inputData, String compiledTemplate, Configuration.Table scriptTable,
			Configuration.Table propertyTable, Configuration.Table dataTable, Writer writer)
			throws Exception {

		VelocityExecuter executer = new VelocityExecuter();
		executer.setCompiledTemplate(compiledTemplate);

		// ScriptVariable情報の反映
		processScriptVariableTable(executer, scriptTable);

		// ComponentProperty情報の反映
		processComponentPropertyTable(executer, propertyTable);

		// DataComponent情報の反映
		processInputDataTable(executer, inputData, dataTable);

		// HTML生成
		executer.execute(writer);
	}

	/**
	 * Creates the action that opens the HTML builder, seeded with the current template text; it is
	 * visible only when isWebStudioSession returns true.
	 */
	static ActionParameter createHtmlBuilderActionParameter(OperationConfigurator configurator,
			OperationConfiguration configuration) {

		String template = configuration.getValue(KEY_TEMPLATE).toString();
		HtmlBuilderActionConstraint constraint = new HtmlBuilderActionConstraint(template);
		constraint.setLabel(Messages.getString("HtmlAdapterUtil.OpenHtmlBuilder.Label"));
		constraint.setShortcut("O");
		constraint.setVisible(isWebStudioSession(configurator.getContext()));
		return new ActionParameter(KEY_LAUNCH_HTML_BUILDER, constraint);
	}

	static ParameterActionHandler createHtmlBuilderActionHandler() {
		return new HtmlBuilderActionHandler();
	}

	/**
	 * Reads the session description by reflection and compares it with a fixed literal.
	 * getDeclaredMethod finds only methods declared on the session's own runtime class, and
	 * setAccessible is needed to call one that is not public. Any exception, such as a missing
	 * method, a null manager or session, or a refused access, returns false and so hides the
	 * action.
	 */
	private static boolean isWebStudioSession(OperationContext context) {
		try {
			// WebStudio以外からはActionを非表示にする
			DataSpiderSessionManager sessionManager = context
					.getProxy(DataSpiderSessionManager.class);
			Session session = sessionManager.getSession();
			Method getDescriptionMethod = session.getClass().getDeclaredMethod("getDescription");
			getDescriptionMethod.setAccessible(true);
			String description = (String) getDescriptionMethod.invoke(session);
			return "Studio for Web".equals(description);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Looks up each row's source name in the decoded input map and binds the document under its
	 * compiled name; rows are processed in table order, and the first missing name aborts the
	 * whole render.
	 */
	private static void processInputDataTable(VelocityExecuter executer, Map inputData,
			Configuration.Table dataTable) throws Exception {
		Map<String, Object> compInputData = getComponentInputData(inputData);
		for (int i = 0; i < dataTable.getRowCount(); i++) {
			String name = dataTable.getValue(i, KEY_USED_DATA_COMPONENT_NAME).toString();
			String compiledName = dataTable.getValue(i, KEY_USED_DATA_COMPONENT_NAME_COMPILED)
					.toString();

			if (!compInputData.containsKey(name)) {
				throw new IllegalStateException(Messages.getString("HtmlAdapterUtil.InvalidInputData")
						+ " : " + name);
			}

			Object data = compInputData.get(name);
			executer.addInputDocumentData(compiledName, data);
		}
	}

	/**
	 * Reverses the key scheme of getInputValueConstraints. For KEY_COMPONENT_INPUTDATA_orders the
	 * prefix is 23 bytes, the offset of 24 skips the underscore as well, and orders becomes the
	 * map key. Keys without the prefix are ignored, and every key must be a String or the cast
	 * throws ClassCastException.
	 */
	static Map<String, Object> getComponentInputData(Map inputData) {
		Map<String, Object> results = new HashMap<String, Object>();
		Iterator it = inputData.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (key.startsWith(KEY_COMPONENT_INPUTDATA)) {
				// The byte length equals the character count here only because the prefix is plain
				// ASCII.
				String name = key.substring(KEY_COMPONENT_INPUTDATA.getBytes().length + 1);
				results.put(name, inputData.get(key));
			}
		}

		return results;
	}

	/**
	 * Binds each property's expanded value under its compiled name; the stored value passes
	 * through toString, so the executer always receives text.
	 */
	private static void processComponentPropertyTable(VelocityExecuter executer,
			Configuration.Table propertyTable) {
		for (int i = 0; i < propertyTable.getRowCount(); i++) {
			String compiledName = propertyTable.getValue(i,
					KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED).toString();
			String value = propertyTable.getValue(i, KEY_USED_COMPONENT_PROPERTY_VALUE).toString();
			executer.addPropertyData(compiledName, value);
		}
	}

	/**
	 * Follows the same pattern for script variables, taking the compiled name and expanded value
	 * from each row in row order.
	 */
	private static void processScriptVariableTable(VelocityExecuter executer,
			Configuration.Table scriptTable) {
		for (int i = 0; i < scriptTable.getRowCount(); i++) {
			String compiledName = scriptTable.getValue(i, KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED)
					.toString();
			String value = scriptTable.getValue(i, KEY_USED_SCRIPT_VARIABLE_VALUE).toString();
			executer.addScriptVariableData(compiledName, value);
		}
	}

	/**
	 * Takes the template text returned by the builder action and writes it back into the
	 * configurator.
	 */
	private static class HtmlBuilderActionHandler implements ParameterActionHandler {

		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameterobject,
				Configurator configurator) throws Exception {

			// A null argument leaves both parameters untouched and returns no response.
			if (arg == null) {
				return null;
			}

			OperationConfigurator oc = (OperationConfigurator) configurator;
			SimpleParameter templateParameter = (SimpleParameter) oc.getParameter(KEY_TEMPLATE);
			// The argument must be a String; any other type throws ClassCastException here.
			templateParameter.setNewValue((String) arg);

			ActionParameter launchBuilderParam = (ActionParameter) oc
					.getParameter(KEY_LAUNCH_HTML_BUILDER);
			HtmlBuilderActionConstraint builderConstraint = (HtmlBuilderActionConstraint) launchBuilderParam
					.getConstraint();
			// Updating the constraint as well means the next builder launch opens the edited
			// template rather than the text seeded in createHtmlBuilderActionParameter.
			builderConstraint.setTemplate((String) arg);

			ParameterActionResponse res = new ParameterActionResponse();
			// Listing both keys tells the configurator which parameters changed.
			res.setUpdatedParameterKeys(new String[] { KEY_TEMPLATE, KEY_LAUNCH_HTML_BUILDER });
			return res;
		}
	}
}
