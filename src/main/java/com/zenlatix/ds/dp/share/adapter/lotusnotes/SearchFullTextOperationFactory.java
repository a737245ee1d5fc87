/*
 * Builds the settings screen, the input/output description and the runtime operation for a
 * full-text search that reads documents from a Notes connection resource.
 * createOperationConfigurator registers the resource, form, field table and search parameters,
 * then attaches two observers. When NOTES changes, one observer fills the FORM choices with form
 * names from the server. When FORM changes, the other observer fills the field table with the
 * form's field names and types. Both observers are also run once before they are attached, so a
 * new configurator starts filled from the saved values. The field table then drives the output XML
 * schema, which always starts with two fixed columns.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ItemLoader;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * Factory registered under OPERATION_NAME. It holds only the two constructor settings, so one
 * instance can serve any number of configurations.
 */
public class SearchFullTextOperationFactory extends GetDataOperationFactory {

	public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";

	public static final String KEY_FORM = "FORM";

	public static final String KEY_SELECT_METHOD = "SELECT_METHOD";

	public static final String KEY_KEYWORD = "KEYWORD";

	public static final String KEY_MAX_DOCUMENT = "MAX_DOCUMENT";

	public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";

	public static final String KEY_ATTACHMENT_DIRECTORY = "ATTACHMENT_DIRECTORY";

	@SuppressWarnings("unused")
	private static final String KEY_GROUP_VIEW = "GROUP_VIEW";

	public static final String KEY_FORM_FIELD_NAME = "FORM_FIELD_NAME";

	public static final String KEY_FORM_FIELD_TYPE = "FORM_FIELD_TYPE";

	public static final String KEY_FORM_FIELD_TABLE = "FORM_FIELD_TABLE";

	public static final Item WITH_VIEW = new Item(Messages
			.getString("prop.value.select.with.view"));

	public static final Item WITH_NOTES_FORMULA = new Item(Messages
			.getString("prop.value.select.with.notes.formula"));

	public static final Item WITH_FULL_TEXT_SEARCH = new Item(Messages
			.getString("prop.value.select.with.full.text.search"));

	public static final int INT_WITH_FULL_TEXT_SEARCH = 2;

	public static final String OPERATION_NAME = "search_full_text";

	/**
	 * Passed to the resource constraint so that only resources whose names match this pattern can
	 * be picked for NOTES.
	 */
	private final String connectionResourceNameRegex;

	/**
	 * When true, a per-operation connection is offered, and
	 * OperationConnectionUtil.useGlobalResource decides from the configuration whether the shared
	 * NOTES resource is used. The flag is also handed on to SearchFullTextOperation.
	 */
	private final boolean operationConnEnabled;

	public SearchFullTextOperationFactory(String connectionResourceNameRegex,
			boolean operationConnEnabled) {

		this.connectionResourceNameRegex = connectionResourceNameRegex;
		this.operationConnEnabled = operationConnEnabled;
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {

		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);
		// The per-operation connection settings are added before the shared resource parameter,
		// tied to the FORM key.
		if (operationConnEnabled) { // optional resource
			OperationConnectionUtil.configureOperationConnection(configurator,
					KEY_FORM);
		}

		// NOTES is both required and enabled only when the configuration uses the shared resource.
		// Otherwise the field stays in place but cannot be edited.
		configurator
				.addResourceParameter(
						"NOTES",
						createResourceServerConstraint(
								connectionResourceNameRegex,
								OperationConnectionUtil.useGlobalResource(
										operationConnEnabled, conf)));

		configurator.addSimpleParameter(createFormParameter(conf));
		configurator.addTableParameter(createFormFieldTableParameter());
		configurator.addSimpleParameter(createKeywordParameter());
		configurator.addSimpleParameter(createMaxDocumentParameter());
		configurator.addSimpleParameter(createSeparatorCharParameter());
		configurator
				.addSimpleParameter(createAttachmentDirectoryParameter());
		configurator
				.addSimpleParameter(createStoreAttachmentPerDocumentParameter());
		// Adds the table data parameter that createOperation later reads through
		// isLargeDataSelected.
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		MigrationManager migrationManager = context
				.getProxy(MigrationManager.class);
		// The compatibility constraints, including the flag that getOutput checks, exist only when
		// the migration kit is installed.
		if (migrationManager.isMigrationKitInstalled()) {
			LotusNotesCompatPropertyConstraintUtil
					.addGetCompatConstraints(configurator);
		}

		// The observer ignores its parameter argument, so calling it with null just loads the form
		// names for the NOTES value already saved.
		ParameterObserver resourceObserver = createResourceObserver();
		resourceObserver.valueChanged(null, configurator);
		configurator.setObserver("NOTES",
				resourceObserver);

		// This runs after the resource observer and reads FORM's current value, so a saved form
		// name gives a filled field table straight away.
		ParameterObserver formObserver = createFormFieldObserver();
		formObserver.valueChanged(null, configurator);
		configurator.setObserver(KEY_FORM, formObserver);
		return configurator;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("label.search.full.text"));
		meta.setDescription(Messages.getString("desc.search.full.text"));
		meta.setBaseName(OPERATION_NAME);
		return meta;
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * Returns the XML output and the row count output, in that order. When the compatibility flag
	 * is absent, toBoolean(false) treats it as off, so the generated schema is attached.
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
		/*--------------------------------
		 * 解析の元データとなる XMLデータ
		 */
		XMLOutput output = IOConstraint.createXmlOutputConstraint();

		boolean isCompat = conf.getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY)
				.toBoolean(false);
		if (!isCompat) {
			output.setSchema(createOutputXMLSchema(conf, context));
		}

		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		return new OutputValueConstraint[] { output, count };
	}

	/**
	 * Builds parallel name and type arrays two longer than the field table, then hands them to the
	 * schema generator. With three table rows, both arrays have length 5. Index 0 is UniversalID
	 * and index 1 is NoteID, both STRING. Table rows 0 to 2 land at indexes 2 to 4.
	 */
	static String createOutputXMLSchema(OperationConfiguration conf,
			OperationContext context) throws Exception {
		Configuration.Table format = conf.getTable(KEY_FORM_FIELD_TABLE);
		String[] columnTypes = new String[format.getRowCount() + 2];
		String[] columnNames = new String[format.getRowCount() + 2];
		// the UniversalID column and NoteID column
		// is always created

		columnTypes[0] = NotesField.Type.STRING.toString();
		columnNames[0] = "UniversalID";
		columnTypes[1] = NotesField.Type.STRING.toString();
		columnNames[1] = "NoteID";

		int count = format.getRowCount();
		// Type values come from the type column, so they are one of the STRING, DATETIME or DOUBLE
		// names offered there, or whatever the form field observer wrote in.
		for (int i = 0; i < count; i++) {
			columnTypes[i + 2] = format.getValue(i,
					KEY_FORM_FIELD_TYPE).toString();
			columnNames[i + 2] = format.getValue(i,
					KEY_FORM_FIELD_NAME).toString();
		}

		return LotusNotesSchemaGenerator.createXMLSchema(columnTypes,
				columnNames);
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {

		// Large-data mode is decided here, at creation time, from the table data parameter, and is
		// passed into the operation together with the connection flag.
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf,
		                                                                context);
		return new SearchFullTextOperation(context, conf, operationConnEnabled,
		                                   largeData);
	}

	private ResourceConstraint createResourceServerConstraint(
			String connectionResourceNameRegex, boolean useGlobalResource) {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		// Required and enabled follow the same flag, so a disabled NOTES field is never also
		// mandatory.
		constraint.setRequired(useGlobalResource);
		constraint.setEnabled(useGlobalResource);
		constraint.setShortcut("O");
		constraint
				.setDescription(Messages.getString("ConnectionConstraint.Desc"));
		constraint.setResourceNameRegex(connectionResourceNameRegex);
		return constraint;
	}

	private SimpleParameter createFormParameter(OperationConfiguration conf) {

		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(PropertyKey.FORM_NAME.getLabel());
		constraint.setRequired(PropertyKey.FORM_NAME.isRequired());
		constraint.setShortcut(PropertyKey.FORM_NAME.getShortcut());
		constraint.setDescription(PropertyKey.FORM_NAME.getDescription());
		String value = conf.getValue(KEY_FORM).toString();
		// 初期値を入れる（入れないとエラーがでる）
		if (value != null && value.trim().length() != 0) {
			constraint.setInitialValue(value);
		}

		SimpleParameter parameter = new SimpleParameter(KEY_FORM, constraint);
		// Only a blank form name is rejected. Any other value passes, with or without a variable
		// in it, because no further check follows the variable test.
		parameter.setVerifier(new Verifier() {

			public void verify(String value, Configurator configurator)
					throws Exception {
				if (value == null || value.trim().length() == 0) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("SearchFullTextOperationFactory.19"));
				} else if (VariableUtil.isVariableIncluded(value)) {
					return;
				}
			}
		});
		return parameter;
	}

	/**
	 * Two-column table of form field name and type. Rows are labelled by their index, and the edit
	 * buttons are hidden; the form field observer replaces the rows wholesale through
	 * setNewValues.
	 */
	public static TableParameter createFormFieldTableParameter() {

		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("FormFieldTableConstraint.Label"));
		constraint.setDescription(Messages
				.getString("FormFieldTableConstraint.Desc"));
		// table construct
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Field Index");
		constraint.setRowLabelFormat("Field[{0}]");
		constraint.setShortcut("F");
		constraint.setDisplayEditButtons(false);
		TableParameter parameter = new TableParameter(KEY_FORM_FIELD_TABLE,
				constraint);

		// name column
		Fillin constraint1 = new Fillin();

		TableColumn nameColumn = new TableColumn(KEY_FORM_FIELD_NAME,
				constraint1);
		nameColumn.getConstraint().setLabel(
				Messages.getString("SearchFullTextOperationFactory.24"));

		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);
		// type column
		Multi constraint2 = new Multi();
		constraint2.setRequired(false);
		// These three type names are the only choices, with STRING as the default. They match the
		// strings that LotusNotesUtil.convertType produces for the loader.
		constraint2.setItems(new Item[] {
				new Item(NotesField.Type.STRING.toString()),
				new Item(NotesField.Type.DATETIME.toString()),
				new Item(NotesField.Type.DOUBLE.toString()) });
		constraint2.setInitialValue(NotesField.Type.STRING.toString());
		TableColumn typeColumn = new TableColumn(KEY_FORM_FIELD_TYPE,
				constraint2);
		typeColumn.getConstraint().setLabel(
				Messages.getString("SearchFullTextOperationFactory.25"));
		typeColumn.getConstraint().setRequired(false);
		parameter.addColumn(typeColumn);

		return parameter;
	}

	/**
	 * Loads the field names of the form currently entered in FORM from the server behind NOTES.
	 * The field types go into nativeTypes, and entry i there belongs to item i. nativeTypes stays
	 * null when the load returns early with no items.
	 */
	private class FormFieldNameLoader implements ItemLoader {

		private String[] nativeTypes;

		public String[] getNativeTypes() {
			return nativeTypes;
		}

		public Item[] loadItems(Configurator configurator) throws Exception {

			// The cast assumes the loader is only called with an OperationConfigurator, which is
			// how the form field observer uses it.
			OperationConfigurator oConfigurator = (OperationConfigurator) configurator;

			OperationConfiguration conf = oConfigurator.getConfiguration();
			String referenceName = conf.getValue(
					"NOTES").toString();

			OperationContext context = oConfigurator.getContext();
			LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
					.getResource(referenceName);
			// An unknown or empty resource reference gives no fields instead of an error.
			if (resource == null) {
				return new Item[0];
			}

			// 下でエラーが発生しないようにする
			SimpleParameter formParam = (SimpleParameter) configurator
					.getParameter(KEY_FORM);
			String formName = formParam.getCurrentValue();
			// With no form name, the server is not touched at all, so no connection has to be
			// closed.
			if ((formName != null) && (formName.length() != 0)) {
				LotusNotesServer notesServer = resource.getNotesServer();
				Assert.notNull(notesServer, "notesServer");
				// The finally block ends the server session whether the lookup succeeds or throws.
				// Any exception still goes up to the caller, which in this class is the form field
				// observer.
				try {

					NotesMetaData[] formFieldMetaData = notesServer
							.getFormFieldMetaData(formName);
					Item[] names = new Item[formFieldMetaData.length];
					this.nativeTypes = new String[formFieldMetaData.length];
					for (int i = 0; i < formFieldMetaData.length; i++) {
						NotesMetaData formField = formFieldMetaData[i];
						String name = formField.getName();
						int type = formField.getType();
						names[i] = new Item(name);
						// Converts the server's numeric field type into one of the type names used
						// by the type column.
						nativeTypes[i] = LotusNotesUtil.convertType(type)
								.toString();
					}
					return names;
				} finally {
					if (notesServer.isConnected()) {
						notesServer.terminateServer();
					}
				}
			} else {
				return new Item[0];
			}
		}
	}

	private SimpleParameter createKeywordParameter() {

		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.KEYWORD.getLabel());
		constraint.setRequired(PropertyKey.KEYWORD.isRequired());
		constraint.setShortcut(PropertyKey.KEYWORD.getShortcut());
		constraint.setDescription(PropertyKey.KEYWORD.getDescription());
		return new SimpleParameter(KEY_KEYWORD, constraint);
	}

	/**
	 * Accepts whole numbers from 0 upward, with 0 itself allowed. It starts at "0".
	 */
	private SimpleParameter createMaxDocumentParameter() {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(PropertyKey.MAX_DOCUMENTS.getLabel());
		constraint.setRequired(PropertyKey.MAX_DOCUMENTS.isRequired());
		constraint.setShortcut(PropertyKey.MAX_DOCUMENTS.getShortcut());
		constraint.setDescription(PropertyKey.MAX_DOCUMENTS.getDescription());
		constraint.setMinValue(0.0);
		constraint.setAllowMin(true);
		constraint.setInitialValue("0");
		return new SimpleParameter(KEY_MAX_DOCUMENT, constraint);
	}

	private SimpleParameter createSeparatorCharParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.SEPARATOR_CHAR.getLabel());
		constraint.setRequired(PropertyKey.SEPARATOR_CHAR.isRequired());
		constraint.setShortcut(PropertyKey.SEPARATOR_CHAR.getShortcut());
		constraint.setDescription(PropertyKey.SEPARATOR_CHAR.getDescription());
		// Defaults to a comma.
		constraint.setInitialValue(",");
		return new SimpleParameter(KEY_SEPARATOR_CHAR, constraint);
	}

	private SimpleParameter createAttachmentDirectoryParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setFileSelectionMode(0);
		constraint.setLabel(PropertyKey.ATTACHMENT_DIRECTORY.getLabel());
		constraint.setRequired(PropertyKey.ATTACHMENT_DIRECTORY
				.isRequired());
		constraint.setShortcut(PropertyKey.ATTACHMENT_DIRECTORY
				.getShortcut());
		constraint.setDescription(PropertyKey.ATTACHMENT_DIRECTORY
				.getDescription());
		// The attachment directory defaults to "/tmp".
		constraint.setInitialValue("/tmp");
		return new SimpleParameter(KEY_ATTACHMENT_DIRECTORY, constraint);
	}

	private SimpleParameter createStoreAttachmentPerDocumentParameter() {

		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages
				.getString("SearchFullTextOperationFactory.STORE_ATTACHMENT_PER_DOCUMENT_LABEL"));
		constraint.setRequired(false);
		constraint.setShortcut("u");
		constraint
				.setDescription(Messages
						.getString("SearchFullTextOperationFactory.STORE_ATTACHMENT_PER_DOCUMENT_DESC"));
		constraint.setIndentDepth(1);
		// This key is a literal string rather than one of the KEY_ constants, so code that reads
		// it must spell it the same way.
		return new SimpleParameter("STORE_ATTACHMENT_PER_DOCUMENT", constraint);
	}

	/**
	 * Refreshes the FORM choices from the NOTES resource and returns the keys of the parameters it
	 * changed. It returns an empty array, and leaves FORM untouched, when the shared resource is
	 * not in use or cannot be found.
	 */
	private ParameterObserver createResourceObserver() {
		return new ParameterObserver() {

			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {

				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator.getConfiguration();

				if (!OperationConnectionUtil.useGlobalResource(
						operationConnEnabled, conf)) {
					return new String[0];
				}

				String referenceName = conf.getValue(
						"NOTES")
						.toString();

				OperationContext context = oConfigurator.getContext();
				LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
						.getResource(referenceName);
				if (resource == null) {
					return new String[0];
				}

				// From here on, every path ends the server session in the finally block, including
				// the failure path.
				LotusNotesServer notesServer = resource.getNotesServer();
				Assert.notNull(notesServer, "notesServer");
				try {
					// テーブルに入れるデータを取得します。
					String[] formNames = notesServer.getFormNames();
					int length = formNames.length;
					Item[] viewnameItems = new Item[length];
					for (int i = 0; i < length; i++) {
						viewnameItems[i] = new Item(formNames[i]);
					}
					// パラメータにセットします。
					SimpleParameter viewParam = (SimpleParameter) configurator
							.getParameter(KEY_FORM);
					// Only the list of choices is replaced. The form name already entered is kept
					// even if it is no longer in the list.
					viewParam.getConstraint().setItems(viewnameItems);
					return new String[] { KEY_FORM };
				} catch (Exception e) {
					context.log().warn(
							Messages.getString("SearchFullTextOperationFactory.16"),
							e);
					return new String[0];
				}finally{
					if (notesServer.isConnected()) {
						notesServer.terminateServer();
					}
				}
			}
		};
	}

	/**
	 * Replaces the field table with the loader's name and type pairs and reports
	 * KEY_FORM_FIELD_TABLE as changed. When the loader returns no items, because of a missing
	 * resource or a blank form, the table is cleared to zero rows.
	 */
	private ParameterObserver createFormFieldObserver() {
		return new ParameterObserver() {

			public String[] valueChanged(ParameterObject parameter,
					Configurator configurator) throws Exception {
				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator.getConfiguration();
				if (!OperationConnectionUtil.useGlobalResource(
						operationConnEnabled, conf)) {
					return new String[0];
				}
				// A new loader is made on each call, so nativeTypes never carries over from an
				// earlier form.
				FormFieldNameLoader loader = new FormFieldNameLoader();
				try {
					Item[] items = loader.loadItems(configurator);
					String[] types = loader.getNativeTypes();
					// Each row is {name, type}. Two loaded fields give [[name0, type0], [name1,
					// type1]]. With zero items the loop never reads types, which may be null in
					// that case.
					String[][] newValues = new String[items.length][2];
					for (int i = 0; i < newValues.length; i++) {
						newValues[i][0] = items[i].getValue();
						newValues[i][1] = types[i];
					}

					TableParameter table = (TableParameter) configurator
							.getParameter(KEY_FORM_FIELD_TABLE);
					table.setNewValues(newValues);
					return new String[] { KEY_FORM_FIELD_TABLE };
				} catch (Exception e) {
					oConfigurator
							.getContext()
							.log()
							.warn(Messages
									.getString("SearchFullTextOperationFactory.FormFieldMetaData.error"));
					return new String[0];
				}
			}
		};
	}

}
