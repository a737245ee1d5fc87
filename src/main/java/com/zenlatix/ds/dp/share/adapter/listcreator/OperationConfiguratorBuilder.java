/*
 * Assembles the parameter set for an operation's configuration screen inside one
 * OperationConfigurator, and attaches verifiers, observers and one action handler to it. The
 * constructor always registers the resource choice and the form directory. Subclasses then call
 * addFormInfoParams, addDataInfoParams, addOuputParams and addRemoteFormParams to add more
 * parameters. Parameters are later found only by their string keys, so the keys used here, the
 * ParameterObservers classes and the REFRESH_FORM_INFO handler must match. The handler generates a
 * form from the chosen resource, directory and form name, then writes the form's items, field type
 * and delimiter back into the matching parameters.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base with two hooks: one decides whether the form directory is required, the other
 * supplies the items offered by the PRINTSIDE choice. Everything else is shared by all subclasses.
 */
abstract class OperationConfiguratorBuilder {

	/**
	 * Passed to every ParameterObservers.initObserver call and returned unchanged by
	 * getOperationConfiguration.
	 */
	private final OperationConfiguration conf;
	/**
	 * Used to create the configurator, to get the FileManager proxy in LocalOutputFileVerifier,
	 * and to resolve resources in the refresh handler.
	 */
	private final OperationContext context;
	/**
	 * The single configurator that every add method extends. It is created once in the
	 * constructor, so parameters accumulate across calls.
	 */
	private final OperationConfigurator configurator;

	/**
	 * Registers KEY_RESOURCE first and FORM_DIRECTORY second. createFormDirectoryPathParameter
	 * calls the abstract getFormDirectryPathParameterRequired, so the subclass override runs from
	 * this constructor. Java has not yet run the subclass's own field initializers at that point,
	 * so the override must not depend on them.
	 */
	OperationConfiguratorBuilder(OperationConfiguration conf, OperationContext context, String resourceNameRegex) {
		this.conf = conf;
		this.context = context;
		this.configurator = new OperationConfigurator(conf, context);
		configurator.addResourceParameter(createResourceParam(resourceNameRegex));
		configurator.addSimpleParameter(createFormDirectoryPathParameter());
	}

	/**
	 * Returns the same configurator instance that later add calls keep extending.
	 */
	OperationConfigurator getOperationConfigurator() {
		return configurator;
	}

	OperationConfiguration getOperationConfiguration() {
		return conf;
	}

	/**
	 * Adds the form name, the refresh button and the items table, then registers the form
	 * directory and form name observers. The constructor has already added FORM_DIRECTORY, which
	 * the directory observer receives through the same configurator.
	 */
	void addFormInfoParams() {
		configurator.addSimpleParameter(createFormParameter());
		configurator.addActionParameter(createRefreshFormInfoActionParameter());
		configurator.addTableParameter(createItemsTableParameter());

		ParameterObservers.initObserver(new ParameterObservers.FormDirectoryPathObserver(), conf, configurator);
		ParameterObservers.initObserver(new ParameterObservers.FormNameObserver(), conf, configurator);

		// The handler is bound under the same key as the ActionParameter built by
		// createRefreshFormInfoActionParameter. It gets the context because it resolves resources
		// and generates forms on every action.
		configurator.setActionHandler("REFRESH_FORM_INFO", new RereshFormInfoActionHandler(context));
	}

	/**
	 * Adds the field type and both delimiter choices, whatever field type is chosen. The
	 * FieldTypeObserver is registered only after all three parameters exist.
	 */
	void addDataInfoParams() {
		configurator.addSimpleParameter(createFieldTypeParameter());
		configurator.addSimpleParameter(createVariableDelimiterParameter());
		configurator.addSimpleParameter(createCsvDelimiterParameter());
		ParameterObservers.initObserver(new ParameterObservers.FieldTypeObserver(), conf, configurator);
	}

	/**
	 * Creates the form-setting, PDF, Excel, OWF and print groups in that order, fills each one,
	 * and then registers the output observers. The log group with the user id is added only after
	 * the observers. The method declares Exception because the information parameters it builds
	 * come from methods that declare it.
	 */
	void addOuputParams() throws Exception {
		String LABEL_GROUP_FORM_SETTING = Messages.getString("ListCreatorConstants.label.formSetting");
		configurator.addGroup(new ParameterGroup("GROUP_FORM_SETTING", LABEL_GROUP_FORM_SETTING));
		configurator.addSimpleParameter("GROUP_FORM_SETTING", createOutpuDefaultTypeParameter());
		configurator.addInformationParameter("GROUP_FORM_SETTING", createOutputInfomationParameter());

		// The remote-form-directory checkbox goes into GROUP_FORM_SETTING. addRemoteFormParams
		// later adds the matching directory field under the same group key.
		configurator.addSimpleParameter("GROUP_FORM_SETTING", createUseRemoteFormDirectoryParameter());

		String LABEL_GROUP_OUTPUT_TYPE_PDF = Messages.getString("ListCreatorConstants.label.pdfSetting");
		configurator.addGroup(new ParameterGroup("GROUP_OUTPUT_TYPE_PDF", LABEL_GROUP_OUTPUT_TYPE_PDF));
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOutputPdfTypeParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOutputPdfFileRedirectTypeParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOuputPdfLocalPathParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOutputPdfFileOverwriteParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PDF", createOuputPdfDirectoryRemotePathParameter());
		configurator.addInformationParameter("GROUP_OUTPUT_TYPE_PDF", createPdfInfomationParameter());

		String LABEL_GROUP_OUTPUT_TYPE_EXCEL = Messages.getString("ListCreatorConstants.label.excelSetting");
		configurator.addGroup(new ParameterGroup("GROUP_OUTPUT_TYPE_EXCEL", LABEL_GROUP_OUTPUT_TYPE_EXCEL));
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelTypeParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelFileRedirectTypeParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOuputExcelLocalPathParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelFileOverwriteParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOuputExcelDirectoryRemotePathParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelSheetNameParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_EXCEL", createOutputExcelSheetBreakTypeParameter());
		configurator.addInformationParameter("GROUP_OUTPUT_TYPE_EXCEL", createExcelInfomationParameter());

		String LABEL_GROUP_OUTPUT_TYPE_OWF = Messages.getString("ListCreatorConstants.label.owfSetting");
		configurator.addGroup(new ParameterGroup("GROUP_OUTPUT_TYPE_OWF", LABEL_GROUP_OUTPUT_TYPE_OWF));
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOutputOwfTypeParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOutputOwfRedirectTypeParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOuputOwfLocalPathParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOutputOwfFileOverwriteParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_OWF", createOuputOwfDirectoryRemotePathParameter());

		String LABEL_GROUP_OUTPUT_TYPE_PRINT = Messages.getString("ListCreatorConstants.label.printSetting");
		configurator.addGroup(new ParameterGroup("GROUP_OUTPUT_TYPE_PRINT", LABEL_GROUP_OUTPUT_TYPE_PRINT));
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createOutputPrintTypeParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrinterParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrintbinParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrintbinnameParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createCopynumberParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPrintsideParameter());
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_PRINT", createPapercodeParameter());
		configurator.addInformationParameter("GROUP_OUTPUT_TYPE_PRINT", createPrintInfomationParameter());

		// The default-type observer and the per-type observers are created only after every output
		// group and parameter above is registered. No observer is attached to the log group.
		ParameterObservers.initObserver(new ParameterObservers.OutputDefaultTypeObserver(), conf, configurator);

		ParameterObservers.initObserver(new ParameterObservers.OutputPdfTypeObserver(), conf, configurator);
		ParameterObservers.initObserver(new ParameterObservers.OutputPdfFileRedirectTypeObserver(), conf, configurator);
		ParameterObservers.initObserver(new ParameterObservers.OutputExcelTypeObserver(), conf, configurator);
		ParameterObservers.initObserver(new ParameterObservers.OutputExcelFileRedirectTypeObserver(), conf, configurator);
		ParameterObservers.initObserver(new ParameterObservers.OutputOwfTypeObserver(), conf, configurator);
		ParameterObservers.initObserver(new ParameterObservers.OutputOwfFileRedirectTypeObserver(), conf, configurator);
		ParameterObservers.initObserver(new ParameterObservers.OutputPrintTypeObserver(), conf, configurator);

		String LABEL_GROUP_OUTPUT_TYPE_LOG = Messages.getString("ListCreatorConstants.label.logSetting");
		configurator.addGroup(new ParameterGroup("GROUP_OUTPUT_TYPE_LOG", LABEL_GROUP_OUTPUT_TYPE_LOG));
		configurator.addSimpleParameter("GROUP_OUTPUT_TYPE_LOG", createUseridParameter());
		configurator.addInformationParameter("GROUP_OUTPUT_TYPE_LOG", createUseridInfomationParameter());
	}

	/**
	 * Adds REMOTE_FORM_DIRECTORY to the GROUP_FORM_SETTING group that addOuputParams creates, so
	 * that method must run first. The observer for the USE_REMOTE_FORM_DIRECTORY checkbox is
	 * registered here, not in addOuputParams, even though the checkbox itself is added there.
	 */
	void addRemoteFormParams() {
		configurator.addSimpleParameter("GROUP_FORM_SETTING", createRemoteFormDirectoryParameter());

		ParameterObservers.initObserver(new ParameterObservers.UseRemoteFormDirectoryObserver(), conf,
				configurator);
	}

	/**
	 * Sets the required flag of FORM_DIRECTORY. It is called while the base constructor is still
	 * running.
	 */
	abstract boolean getFormDirectryPathParameterRequired();

	/**
	 * Supplies the item array for the PRINTSIDE choice, which is passed directly to its
	 * constraint. The PRINTBIN choice uses its own fixed list instead.
	 */
	abstract Item[] getPrintbinItems();

	/**
	 * Restricts the selectable resources to names matching resourceNameRegex. The refresh handler
	 * reads the chosen name back under the key KEY_RESOURCE.
	 */
	private ResourceParameter createResourceParam(String resourceNameRegex) {
		ResourceConstraint rc = new ResourceConstraint();
		rc.setResourceNameRegex(resourceNameRegex);
		String LABEL_RESOURCE = Messages.getString("ListCreatorConstants.label.resource");
		rc.setLabel(LABEL_RESOURCE);
		rc.setShortcut("O");
		rc.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.resource"));
		return new ResourceParameter("KEY_RESOURCE", rc);
	}

	/**
	 * Form directory field with the local-file flag set. Its value is checked by
	 * FormDirectoryPathVerifier, and the subclass decides whether it is required.
	 */
	private SimpleParameter createFormDirectoryPathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(ListCreatorConstants.getLabelFormDirectory());
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.formDirectory"));
		constraint.setFileSelectionMode(0);
		constraint.setLocalFile(true);
		constraint.setRequired(getFormDirectryPathParameterRequired());

		SimpleParameter parameter = new SimpleParameter("FORM_DIRECTORY", constraint);
		parameter.setVerifier(new FormDirectoryPathVerifier());

		return parameter;
	}

	/**
	 * Form name field, always marked required. The refresh handler reads its current value under
	 * the key FORM.
	 */
	private SimpleParameter createFormParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(ListCreatorConstants.getLabelForm());
		constraint.setShortcut("M");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.form"));
		constraint.setStyle(3);
		constraint.setRequired(true);
		return new SimpleParameter("FORM", constraint);
	}

	/**
	 * Items table with edit buttons and row labels. Each row label is the format Item[{0}] with
	 * the row index substituted.
	 */
	private TableParameter createItemsTableParameter() {
		TableConstraint constraint = new TableConstraint();
		String LABEL_ITEMS = Messages.getString("ListCreatorConstants.label.items");
		constraint.setLabel(LABEL_ITEMS);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.items"));
		constraint.setDisplayEditButtons(true);
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Item Index");
		constraint.setRowLabelFormat("Item[{0}]");

		TableParameter parameter = new TableParameter("ITEMS", constraint);

		// ITEM is the only column. This matches the one-element rows the refresh handler builds
		// before calling setNewValues.
		TableColumn itemColumn = new TableColumn("ITEM", new Fillin());
		String LABEL_ITEM = Messages.getString("ListCreatorConstants.label.itemName");
		itemColumn.getConstraint().setLabel(LABEL_ITEM);
		parameter.addColumn(itemColumn);

		return parameter;
	}

	/**
	 * The refresh action starts disabled, and this class never enables it.
	 */
	private ActionParameter createRefreshFormInfoActionParameter() {
		ActionConstraint constraint = new ActionConstraint();
		String LABEL_REFRESH_FORM_INFO = Messages.getString("ListCreatorConstants.label.refreshFormInfo");
		constraint.setLabel(LABEL_REFRESH_FORM_INFO);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.refleshFormInfo"));
		constraint.setShortcut("G");
		constraint.setEnabled(false);
		return new ActionParameter("REFRESH_FORM_INFO", constraint);
	}

	/**
	 * Offers only the VARIABLE and CSV field types. The refresh handler overwrites this value with
	 * the generated form's type once the type passes FieldType.isValid.
	 */
	private SimpleParameter createFieldTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelFieldType());
		constraint.setShortcut("T");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.fieldType"));
		constraint.setStyle(1);
		constraint.setItems(new Item[] { ConfigurationItems.FieldType.VARIABLE.getItem(),
				ConfigurationItems.FieldType.CSV.getItem() });
		return new SimpleParameter("FIELDTYPE", constraint);
	}

	/**
	 * Delimiter choices for the VARIABLE field type. The refresh handler fills this parameter only
	 * when the form's field type matches VARIABLE.
	 */
	private SimpleParameter createVariableDelimiterParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelDelimiterVariable());
		constraint.setShortcut("K");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.delimiterVariable"));
		constraint.setStyle(0);
		constraint.setItems(new Item[] { ConfigurationItems.VariableDelimiter.VERTICALBAR.getItem(),
				ConfigurationItems.VariableDelimiter.SHARP.getItem(),
				ConfigurationItems.VariableDelimiter.ASTERISK.getItem(),
				ConfigurationItems.VariableDelimiter.TAB.getItem() });
		return new SimpleParameter("DELIMITER_VARIABLE", constraint);
	}

	/**
	 * Delimiter choices for the CSV field type, limited to comma and tab. The refresh handler
	 * fills this parameter only when the form's field type matches CSV.
	 */
	private SimpleParameter createCsvDelimiterParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelDelimiterCSV());
		constraint.setShortcut("K");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.delimiterCsv"));
		constraint.setStyle(0);
		constraint.setItems(new Item[] { ConfigurationItems.CSVDelimiter.COMMA.getItem(),
				ConfigurationItems.CSVDelimiter.TAB.getItem() });
		return new SimpleParameter("DELIMITER_CSV", constraint);
	}

	/**
	 * No checked state is set here, unlike the overwrite checkboxes, which are created checked.
	 */
	private SimpleParameter createUseRemoteFormDirectoryParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelUseRemoteFormDirectory());
		constraint.setShortcut("R");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.useRemoteFormDirectory"));
		return new SimpleParameter("USE_REMOTE_FORM_DIRECTORY", constraint);
	}

	/**
	 * Plain text field with no verifier. The path is not checked the way the local form directory
	 * is.
	 */
	private SimpleParameter createRemoteFormDirectoryParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelRemoteFormDirectory());
		constraint.setShortcut("D");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.remoteFormDirectory"));
		constraint.setIndentDepth(2);
		return new SimpleParameter("REMOTE_FORM_DIRECTORY", constraint);
	}

	/**
	 * The key is spelled OUTPUT_TYPE_DEAULT, and any lookup of this parameter must use that exact
	 * spelling.
	 */
	private SimpleParameter createOutpuDefaultTypeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputTypeDefault());
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.defaultOutputType"));
		return new SimpleParameter("OUTPUT_TYPE_DEAULT", constraint);
	}

	/**
	 * Fixed explanatory text for the form-setting group, taken from two message keys.
	 */
	private InformationParameter createOutputInfomationParameter() throws Exception {
		InformationConstraint constraint = new InformationConstraint(
				Messages.getString("OperationConfiguratorBuilder.info.defaultOutputType.title"),
				Messages.getString("OperationConfiguratorBuilder.info.defaultOutputType.desc"));
		return new InformationParameter("OUTPUT_INFO", constraint);
	}

	private SimpleParameter createOutputPdfTypeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputTypePDF());
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfOutputType"));
		return new SimpleParameter("OUTPUT_TYPE_PDF", constraint);
	}

	/**
	 * Local or remote destination for the PDF file. The Excel and OWF redirect choices offer the
	 * same two items in the same order.
	 */
	private SimpleParameter createOutputPdfFileRedirectTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelOutputPdfFileRedirectType());
		constraint.setShortcut("O");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfRedirectType"));
		constraint.setStyle(1);
		constraint.setItems(new Item[] { ConfigurationItems.FileOutputType.LOCAL.getItem(),
				ConfigurationItems.FileOutputType.REMOTE.getItem() });
		constraint.setIndentDepth(2);
		return new SimpleParameter("OUTPUT_PDF_FILE_REDIRECT_TYPE", constraint);
	}

	/**
	 * The file chooser is limited to the pdf extension. The verifier is given this parameter's own
	 * key so it can check whether the field is currently enabled and visible before testing the
	 * path.
	 */
	private SimpleParameter createOuputPdfLocalPathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(ListCreatorConstants.getLabelOutputPdfFilePath());
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfFilepath"));
		constraint.setIndentDepth(2);
		constraint.setFileDescription(Messages.getString("OperationConfiguratorBuilder.file.pdf.desc"));
		constraint.setFileExtensions(new String[] { "pdf" });
		SimpleParameter simpleParam = new SimpleParameter("OUTPUT_PDF_FILEPATH",
				constraint);
		simpleParam.setVerifier(new LocalOutputFileVerifier("OUTPUT_PDF_FILEPATH"));
		return simpleParam;
	}

	/**
	 * Created checked, with an indent depth of 4, deeper than the path fields at 2.
	 */
	private SimpleParameter createOutputPdfFileOverwriteParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputPdfFileOverwrite());
		constraint.setShortcut("W");
		constraint.setIndentDepth(4);
		constraint.setChecked(true);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfOverwrite"));
		return new SimpleParameter("OUTPUT_PDF_FILE_OVERWRITE", constraint);
	}

	/**
	 * Remote PDF path as plain text. Unlike the local path, it has no verifier.
	 */
	private SimpleParameter createOuputPdfDirectoryRemotePathParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelOutputPdfRemoteFilePath());
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.pdfRemoteFilepath"));
		constraint.setIndentDepth(2);
		return new SimpleParameter("OUTPUT_PDF_REMOTE_FILEPATH", constraint);
	}

	/**
	 * The message gets the REMOTE display string as its first argument and LOCAL as its second.
	 * Swapping them would change which word fills which placeholder.
	 */
	private InformationParameter createPdfInfomationParameter() throws Exception {
		InformationConstraint constraint = new InformationConstraint(
				Messages.getString("OperationConfiguratorBuilder.info.pdf.title"),
				Messages.getString("OperationConfiguratorBuilder.info.pdf.desc",
						ConfigurationItems.FileOutputType.REMOTE.getItem().getDisplayString(),
						ConfigurationItems.FileOutputType.LOCAL.getItem().getDisplayString()));
		return new InformationParameter("PDF_INFO", constraint);
	}

	/**
	 * Enables Excel output. It uses the same shortcut P as the other output type checkboxes.
	 */
	private SimpleParameter createOutputExcelTypeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputTypeExcel());
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelOutputType"));
		return new SimpleParameter("OUTPUT_TYPE_EXCEL", constraint);
	}

	private SimpleParameter createOutputExcelFileRedirectTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelOutputExcelFileRedirectType());
		constraint.setShortcut("O");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelRedirectType"));
		constraint.setStyle(1);
		constraint.setItems(new Item[] { ConfigurationItems.FileOutputType.LOCAL.getItem(),
				ConfigurationItems.FileOutputType.REMOTE.getItem() });
		constraint.setIndentDepth(2);
		return new SimpleParameter("OUTPUT_EXCEL_FILE_REDIRECT_TYPE",
				constraint);
	}

	/**
	 * Local Excel path, limited to the xlsx extension and checked by a LocalOutputFileVerifier
	 * bound to OUTPUT_EXCEL_FILEPATH.
	 */
	private SimpleParameter createOuputExcelLocalPathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(ListCreatorConstants.getLabelOutputExcelFilePath());
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelFilepath"));
		constraint.setIndentDepth(2);
		constraint.setFileDescription(Messages.getString("OperationConfiguratorBuilder.file.excel.desc"));
		constraint.setFileExtensions(new String[] { "xlsx" });
		SimpleParameter simpleParam = new SimpleParameter("OUTPUT_EXCEL_FILEPATH",
				constraint);
		simpleParam.setVerifier(new LocalOutputFileVerifier("OUTPUT_EXCEL_FILEPATH"));
		return simpleParam;
	}

	/**
	 * Created checked, matching the PDF and OWF overwrite options.
	 */
	private SimpleParameter createOutputExcelFileOverwriteParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputExcelFileOverwrite());
		constraint.setShortcut("W");
		constraint.setIndentDepth(4);
		constraint.setChecked(true);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelOverwrite"));
		return new SimpleParameter("OUTPUT_EXCEL_FILE_OVERWRITE", constraint);
	}

	/**
	 * Remote Excel path as plain text with no verifier.
	 */
	private SimpleParameter createOuputExcelDirectoryRemotePathParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelOutputExcelRemoteFilePath());
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelRemoteFilepath"));
		constraint.setIndentDepth(2);
		return new SimpleParameter("OUTPUT_EXCEL_REMOTE_FILEPATH", constraint);
	}

	/**
	 * Offers one preset item, FORM, and starts with that item's value as the initial value.
	 */
	private SimpleParameter createOutputExcelSheetNameParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(ListCreatorConstants.getLabelOutputExcelSheetName());
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelSheetname"));
		constraint.setShortcut("N");
		constraint.setIndentDepth(2);
		constraint.setItems(new Item[] { ConfigurationItems.ExcelSheetName.FORM.getItem() });
		constraint.setInitialValue(ConfigurationItems.ExcelSheetName.FORM.getItem().getValue());
		return new SimpleParameter("OUTPUT_EXCEL_SHEET_NAME", constraint);
	}

	/**
	 * Sheet break choice among NONE, PAGE and CONT. No initial value is set here.
	 */
	private SimpleParameter createOutputExcelSheetBreakTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelOutputExcelSheetBreakType());
		constraint.setShortcut("Z");
		constraint.setIndentDepth(2);
		constraint.setStyle(0);
		constraint.setItems(new Item[] { ConfigurationItems.ExcelSheetBreakType.NONE.getItem(),
				ConfigurationItems.ExcelSheetBreakType.PAGE.getItem(),
				ConfigurationItems.ExcelSheetBreakType.CONT.getItem() });
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.excelSheetBreakType"));
		return new SimpleParameter("OUTPUT_EXCEL_SHEET_BREAK_TYPE",
				constraint);
	}

	/**
	 * Only the LOCAL display string is passed into the Excel message, whereas the PDF message
	 * receives both REMOTE and LOCAL.
	 */
	private InformationParameter createExcelInfomationParameter() throws Exception {
		InformationConstraint constraint = new InformationConstraint(
				Messages.getString("OperationConfiguratorBuilder.info.excel.title"),
				Messages.getString("OperationConfiguratorBuilder.info.excel.desc",
						ConfigurationItems.FileOutputType.LOCAL.getItem().getDisplayString()));
		return new InformationParameter("EXCEL_INFO", constraint);
	}

	private SimpleParameter createOutputOwfTypeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputTypeOWF());
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfOutputType"));
		return new SimpleParameter("OUTPUT_TYPE_OWF", constraint);
	}

	/**
	 * Local or remote destination for the OWF file, built the same way as the PDF and Excel
	 * redirect choices.
	 */
	private SimpleParameter createOutputOwfRedirectTypeParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelOutputOWFFileRedirectType());
		constraint.setShortcut("O");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfRedirectType"));
		constraint.setStyle(1);
		constraint.setItems(new Item[] { ConfigurationItems.FileOutputType.LOCAL.getItem(),
				ConfigurationItems.FileOutputType.REMOTE.getItem() });
		constraint.setIndentDepth(2);
		return new SimpleParameter("OUTPUT_OWF_FILE_REDIRECT_TYPE",
				constraint);
	}

	/**
	 * Local OWF path, limited to the owf extension and checked by a LocalOutputFileVerifier bound
	 * to OUTPUT_OWF_FILEPATH.
	 */
	private SimpleParameter createOuputOwfLocalPathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(ListCreatorConstants.getLabelOutputOWFFilePath());
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfFilepath"));
		constraint.setIndentDepth(2);
		constraint.setFileDescription(Messages.getString("OperationConfiguratorBuilder.file.owf.desc"));
		constraint.setFileExtensions(new String[] { "owf" });
		SimpleParameter simpleParam = new SimpleParameter("OUTPUT_OWF_FILEPATH",
				constraint);
		simpleParam.setVerifier(new LocalOutputFileVerifier("OUTPUT_OWF_FILEPATH"));
		return simpleParam;
	}

	/**
	 * Created checked, like the other overwrite options.
	 */
	private SimpleParameter createOutputOwfFileOverwriteParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputOWFFileOverWrite());
		constraint.setShortcut("W");
		constraint.setIndentDepth(4);
		constraint.setChecked(true);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfOverwrite"));
		return new SimpleParameter("OUTPUT_OWF_FILE_OVERWRITE", constraint);
	}

	/**
	 * Remote OWF path as plain text with no verifier.
	 */
	private SimpleParameter createOuputOwfDirectoryRemotePathParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelOutputOWFRemoteFilePath());
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.owfRemoteFilepath"));
		constraint.setIndentDepth(2);
		return new SimpleParameter("OUTPUT_OWF_REMOTE_FILEPATH",
				constraint);
	}

	/**
	 * Print output checkbox. The print group's other parameters follow it in the order they are
	 * added in addOuputParams.
	 */
	private SimpleParameter createOutputPrintTypeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(ListCreatorConstants.getLabelOutputTypePrint());
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printOutputType"));
		return new SimpleParameter("OUTPUT_TYPE_PRINT",
				constraint);
	}

	/**
	 * Free-text printer name with no verifier.
	 */
	private SimpleParameter createPrinterParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelPrinter());
		constraint.setIndentDepth(2);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrinter"));
		constraint.setShortcut("R");
		return new SimpleParameter("PRINTER", constraint);
	}

	/**
	 * Print bin choices in a fixed order with NONE first. They do not depend on getPrintbinItems,
	 * which feeds PRINTSIDE instead.
	 */
	private SimpleParameter createPrintbinParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelPrintbin());
		constraint.setItems(new Item[] { ConfigurationItems.Printbin.NONE.getItem(),
				ConfigurationItems.Printbin.CF.getItem(), ConfigurationItems.Printbin.H1.getItem(),
				ConfigurationItems.Printbin.H2.getItem(), ConfigurationItems.Printbin.H3.getItem(),
				ConfigurationItems.Printbin.H4.getItem(), ConfigurationItems.Printbin.MA.getItem(),
				ConfigurationItems.Printbin.NO.getItem(), ConfigurationItems.Printbin.AT.getItem() });
		constraint.setIndentDepth(2);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrintbin"));
		constraint.setShortcut("B");
		return new SimpleParameter("PRINTBIN", constraint);
	}

	private SimpleParameter createPrintbinnameParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelPrintbinname());
		constraint.setIndentDepth(2);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrintbinname"));
		constraint.setShortcut("N");
		return new SimpleParameter("PRINTBINNAME", constraint);
	}

	/**
	 * The copy count is bounded by 1.0 and 1000.0 through the constraint's minimum and maximum.
	 * The bounds are given as doubles even though the field takes natural numbers.
	 */
	private SimpleParameter createCopynumberParameter() {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(ListCreatorConstants.getLabelCopynumber());
		constraint.setIndentDepth(2);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printCopynumber"));
		constraint.setShortcut("M");
		constraint.setMaxValue(1000.0);
		constraint.setMinValue(1.0);
		return new SimpleParameter("COPYNUMBER", constraint);
	}

	/**
	 * The only print choice whose items come from the subclass, through getPrintbinItems.
	 */
	private SimpleParameter createPrintsideParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(ListCreatorConstants.getLabelPrintside());
		constraint.setItems(getPrintbinItems());
		constraint.setIndentDepth(2);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPrintside"));
		constraint.setShortcut("S");
		return new SimpleParameter("PRINTSIDE", constraint);
	}

	/**
	 * Free-text paper code with no verifier.
	 */
	private SimpleParameter createPapercodeParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelPapercode());
		constraint.setIndentDepth(2);
		constraint.setDescription(Messages.getString("OperationConfiguratorBuilder.desc.printPapaercode"));
		constraint.setShortcut("C");
		return new SimpleParameter("PAPERCODE", constraint);
	}

	private InformationParameter createPrintInfomationParameter() throws Exception {
		InformationConstraint constraint = new InformationConstraint(
				Messages.getString("OperationConfiguratorBuilder.info.print.title"),
				Messages.getString("OperationConfiguratorBuilder.info.print.desc"));
		return new InformationParameter("PRINTER_INFO", constraint);
	}

	/**
	 * User id field with no description text set. The explanation comes from USER_ID_INFO, which
	 * is added right after it in the log group.
	 */
	private SimpleParameter createUseridParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(ListCreatorConstants.getLabelUserId());
		constraint.setShortcut("U");
		return new SimpleParameter("USER_ID", constraint);
	}

	/**
	 * Embeds the string that UserIdUtil.getUserIdString builds from a localized name. It is
	 * computed once, when the parameter is created.
	 */
	private InformationParameter createUseridInfomationParameter() throws Exception {
		InformationConstraint constraint = new InformationConstraint(
				Messages.getString("OperationConfiguratorBuilder.info.userid.title"),
				Messages.getString("OperationConfiguratorBuilder.info.userid.desc",
						UserIdUtil.getUserIdString(Messages.getString("OperationConfiguratorBuilder.info.userId.name"))));
		return new InformationParameter("USER_ID_INFO", constraint);
	}

	/**
	 * Checks FORM_DIRECTORY on the local file system through java.io.File. It accepts values
	 * containing variables, the empty string, and absolute paths that either do not exist or are
	 * directories. For example, a relative value such as forms/list fails the isAbsolute check. An
	 * absolute path to an existing plain file fails with the file-specified message.
	 */
	private static class FormDirectoryPathVerifier implements Verifier {
		@Override
		public void verify(String value, Configurator configurator) throws Exception {
			// Values that contain a variable skip every path check below.
			if (VariableUtil.isVariableIncluded(value)) {
				return; // pass
			}
			// An empty string passes without any path check.
			if (value != null && value.length() == 0) {
				return; // pass
			}
			File file = new File(value);
			if (!file.isAbsolute()) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("OperationConfiguratorBuilder.error.relativePath"));
			}
			// A path that does not exist yet is accepted. Only an existing path that is not a
			// directory is rejected.
			if (file.exists()) {
				if (!file.isDirectory()) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("OperationConfiguratorBuilder.error.fileSpecified"));
				}
			}
		}
	}

	/**
	 * Non-static because it needs the enclosing builder's context to get the FileManager proxy.
	 * Each local output path parameter gets its own instance, keyed by that parameter's key.
	 */
	private class LocalOutputFileVerifier implements Verifier {

		private final String key;

		private LocalOutputFileVerifier(String key) {
			this.key = key;
		}

		@Override
		public void verify(String value, Configurator configurator) throws Exception {
			if (VariableUtil.isVariableIncluded(value)) {
				return; // pass
			}
			// The value alone does not show whether its field is active. The verifier therefore
			// looks up its own parameter and skips all checks when the parameter is absent,
			// disabled or hidden.
			SimpleParameter param = (SimpleParameter) configurator.getParameter(key);
			if (param == null || param.getConstraint().isEnabled() == false || param.getConstraint().isVisible() == false) {
				// could not verify, pass
				return;
			}
			// Existence and writability are checked through the FileManager proxy here, not
			// through java.io.File as in the form directory verifier.
			FileManager fm = context.getProxy(FileManager.class);
			// An existing directory is rejected before the output-stream check. A path that does
			// not exist falls through to that check.
			if (fm.exists(value)) {
				if (fm.isDirectory(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("OperationConfiguratorBuilder.error.directorySpecified"));
				}
			}
			// checkGetOutputStream serves as a writability test. Any exception it throws is
			// rethrown as InvalidPropertyConfigurationException, with the original exception as
			// the cause.
			try {
				fm.checkGetOutputStream(value, null);
			} catch (Exception e) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("OperationConfiguratorBuilder.error.invalidFilepath"), e);
			}
		}

	}

	/**
	 * Handles the REFRESH_FORM_INFO action. It generates the form from the current resource,
	 * directory and form name, then writes the item list into ITEMS and the field type and
	 * delimiter into FIELDTYPE and the matching delimiter parameter. Failures come back as error
	 * dialogs inside the response; the only thing thrown is the assertion for a field type that is
	 * neither CSV nor VARIABLE.
	 */
	private static class RereshFormInfoActionHandler implements ParameterActionHandler {
		private final OperationContext context;

		RereshFormInfoActionHandler(OperationContext context) {
			this.context = context;
		}

		@Override
		public ParameterActionResponse actionPerformed(Object target, ParameterObject parameterObject,
				Configurator configurator) throws Exception {
			// The same response object is returned on every path. Early returns leave its updated
			// parameter keys unset.
			ParameterActionResponse response = new ParameterActionResponse();

			// FORM, FORM_DIRECTORY and KEY_RESOURCE are cast and dereferenced without null checks.
			// The constructor adds two of them, so addFormInfoParams must have run to provide
			// FORM.
			SimpleParameter formParam = (SimpleParameter) configurator.getParameter("FORM");
			String formName = formParam.getCurrentValue();
			SimpleParameter formDirectoryParam = (SimpleParameter) configurator
					.getParameter("FORM_DIRECTORY");
			String formDirectoryPath = formDirectoryParam.getCurrentValue();
			ResourceParameter resourceParam = (ResourceParameter) configurator
					.getParameter("KEY_RESOURCE");
			String resourceName = resourceParam.getCurrentValue();

			// If the resource is missing or not a ListCreatorResource, the action ends with an
			// empty response and no dialog.
			Resource resource = context.getResource(resourceName);
			if (resource == null || (resource instanceof ListCreatorResource == false)) {
				return response;
			}

			final ListCreatorForm form;

			try {
				ListCreatorFormGenerator formGenerator = new ListCreatorFormGenerator(context,
						(ListCreatorResource) resource);
				form = formGenerator.generate(formDirectoryPath, formName);
			} catch (GetFormInfoExecutionException e) {
				// When the label message is non-empty, it follows the base error text after a
				// blank line: the base text, two newlines, then the label.
				StringBuilder sb = new StringBuilder(GetFormInfoExecutionException.ERROR_MSG);
				String labelMsg = e.getLabelMessage();
				if (labelMsg != null && labelMsg.length() > 0) {
					sb.append("\n\n").append(labelMsg);
				}
				response.setActionResponse(getErrorDialogResponse(sb.toString(), e));
				return response;
			} catch (Exception e) {
				response.setActionResponse(getErrorDialogResponse(GetFormInfoExecutionException.ERROR_MSG, e));
				return response;
			}

			// Keys are collected in update order: ITEMS, then FIELDTYPE, then whichever delimiter
			// was set.
			List<String> updateParamKeyList = new ArrayList<>();

			// set items parameter
			{
				TableParameter itemsTableParam = (TableParameter) configurator.getParameter("ITEMS");
				if (itemsTableParam != null) {
					List<String> itemList = form.getDataItemList();

					int index = 0;
					// Builds an n-by-1 array with one row per data item. For example, items [A, B]
					// become {{A}, {B}}, and an empty list gives a table with zero rows.
					String[][] newTableValues = new String[itemList.size()][1];
					for (String itemName : itemList) {
						newTableValues[index++][0] = itemName;
					}

					itemsTableParam.setNewValues(newTableValues);
					updateParamKeyList.add(itemsTableParam.getKey());
				}
			}

			// set field type and delimiter parameters
			{
				SimpleParameter fieldTypeParam = (SimpleParameter) configurator
						.getParameter("FIELDTYPE");
				String fieldType = form.getFieldType();
				// If FIELDTYPE is not registered, neither the field type nor any delimiter is
				// updated, while ITEMS may still be.
				if (fieldTypeParam != null) {
					// An unsupported field type ends the action with an error dialog that names
					// the type. By this point the items table has already been given its new
					// values.
					if (!ConfigurationItems.FieldType.isValid(fieldType)) {
						response.setActionResponse(getErrorDialogResponse(
								Messages.getString("OperationConfiguratorBuilder.error.nonSupportedFieldType",
										fieldType),
								null));
						return response;
					}
					fieldTypeParam.setNewValue(fieldType);
					updateParamKeyList.add(fieldTypeParam.getKey());

					String delimiter = form.getDelimiter();

					// The delimiter parameter is chosen by field type. CSV values are checked
					// against CSVDelimiter and VARIABLE values against VariableDelimiter, each
					// with its own error message that names the delimiter.
					if (ConfigurationItems.FieldType.CSV.equalsKey(fieldType)) {
						SimpleParameter delimiterParam = (SimpleParameter) configurator
								.getParameter("DELIMITER_CSV");
						if (delimiterParam != null) {
							if (!ConfigurationItems.CSVDelimiter.isValid(delimiter)) {
								response.setActionResponse(getErrorDialogResponse(
										Messages.getString("OperationConfiguratorBuilder.error.nonSupportedCsvDelimiter",
												delimiter),
										null));
								return response;
							}
							delimiterParam.setNewValue(delimiter);
							updateParamKeyList.add(delimiterParam.getKey());
						}
					} else if (ConfigurationItems.FieldType.VARIABLE.equalsKey(fieldType)) {
						SimpleParameter delimiterParam = (SimpleParameter) configurator
								.getParameter("DELIMITER_VARIABLE");
						if (delimiterParam != null) {
							if (!ConfigurationItems.VariableDelimiter.isValid(delimiter)) {
								response.setActionResponse(getErrorDialogResponse(
										Messages.getString("OperationConfiguratorBuilder.error.nonSupportedVariableDelimiter",
												delimiter),
										null));
								return response;
							}
							delimiterParam.setNewValue(delimiter);
							updateParamKeyList.add(delimiterParam.getKey());
						}
					} else {
						throw new AssertionException("Specified fieldtype is invalid");
					}
				}
			}

			// Only parameters that actually received new values are reported, so an unregistered
			// ITEMS, FIELDTYPE or delimiter parameter leaves its key out.
			response.setUpdatedParameterKeys(updateParamKeyList.toArray(new String[updateParamKeyList.size()]));
			return response;
		}

		/**
		 * Builds the error dialog with a fixed title and the given message. The throwable is
		 * attached only when it is non-null, and the field type and delimiter errors pass null.
		 */
		private DialogResponse getErrorDialogResponse(String msg, Throwable t) {
			DialogResponse errorDialog = new DialogResponse(1);
			errorDialog.setTitle(Messages.getString("OperationConfiguratorBuilder.error.getFomInfo.title"));
			errorDialog.setMessage(msg);
			if (t != null) {
				errorDialog.setThrowable(t);
			}
			return errorDialog;
		}
	}


}
