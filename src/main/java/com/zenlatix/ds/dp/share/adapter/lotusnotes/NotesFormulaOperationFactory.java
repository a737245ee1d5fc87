/*
 * Builds the configuration screen, output description and runtime operation for a Lotus Notes read
 * that selects documents of one form by a Notes formula. createOperationConfigurator registers the
 * connection, form, field table, formula, limit, separator and attachment parameters, then
 * attaches two observers that talk to the Notes server. When the connection changes, the resource
 * observer fills the form list. When the form changes, the form field observer fills the field
 * table through FormFieldNameLoader. createOutputXMLSchema turns that field table into the output
 * schema used by createOperationIO, and createOperation hands the same configuration to
 * NotesFormulaOperation.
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
 * Factory class for notes formula operation
 */
public class NotesFormulaOperationFactory extends GetDataOperationFactory {

	/** resource name */
	public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";
	/** form name */
	public static final String KEY_FORM = "FORM";
	/** select method: view, notes formula, full text search */
	public static final String KEY_SELECT_METHOD = "SELECT_METHOD";
	/** notes formula */
	public static final String KEY_NOTES_FORMULA = "NOTES_FORMULA";
	/** maximum number of documents */
	public static final String KEY_MAX_DOCUMENT = "MAX_DOCUMENT";
	/** separator character for multi-value field */
	public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";

	/** attachment directory */
	public static final String KEY_ATTACHMENT_DIRECTORY = "ATTACHMENT_DIRECTORY";

	private static final String KEY_GROUP_VIEW = "GROUP_VIEW";

	/** form field name */
	public static final String KEY_FORM_FIELD_NAME = "FORM_FIELD_NAME";
	/** form field type */
	public static final String KEY_FORM_FIELD_TYPE = "FORM_FIELD_TYPE";
	/** form field table */
	public static final String KEY_FORM_FIELD_TABLE = "FORM_FIELD_TABLE";

	/** Select documents with specific view */
	public static final Item WITH_VIEW = new Item(Messages.getString("prop.value.select.with.view"));
	/** Select documents with notes formula */
	public static final Item WITH_NOTES_FORMULA = new Item(Messages.getString("prop.value.select.with.notes.formula"));
	/** Select documents with full text search */
	public static final Item WITH_FULL_TEXT_SEARCH = new Item(Messages.getString("prop.value.select.with.full.text.search"));

	public static final int INT_WITH_NOTES_FORMULA = 1;

	/** operation name */
	public static final String OPERATION_NAME = "notes_formula";

	/**
	 * Pattern that limits which resources the "NOTES" connection parameter offers; it is passed
	 * unchanged into the resource constraint.
	 */
	private final String connectionResourceNameRegex;
	/**
	 * Per-operation connection flag, consulted when the configurator is built, inside both
	 * observers and when the operation is created.
	 */
	private final boolean operationConnEnabled;

	/**
	 * Both values are fixed for the factory's lifetime, so every configurator and operation it
	 * creates shares the same connection mode and resource pattern.
	 */
	public NotesFormulaOperationFactory(String connectionResourceNameRegex, boolean operationConnEnabled) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
		this.operationConnEnabled = operationConnEnabled;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {

		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		//add operation connection constraints
		if (operationConnEnabled) {
			// Connection settings are added before any other parameter, keyed to the form
			// parameter, and only when per-operation connections are enabled.
			OperationConnectionUtil.configureOperationConnection(configurator, KEY_FORM);
		}

		// constraints
		configurator.addResourceParameter("NOTES", createResourceServerConstraint(connectionResourceNameRegex, OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)));
		// Parameters are added in a fixed sequence after the "NOTES" resource parameter; the
		// observers below look parameters up by key, so each key must exist before its observer
		// runs.
		configurator.addSimpleParameter(createFormParameter(conf));
		configurator.addTableParameter(createFormFieldTableParameter());
		configurator.addSimpleParameter(createNoteFormulaParameter());
		configurator.addSimpleParameter(createMaxDocumentParameter());
		configurator.addSimpleParameter(createSeparatorCharParameter());
		configurator.addSimpleParameter(createAttachmentDirectoryParameter());
		configurator.addSimpleParameter(createStoreAttachmentPerDocumentParameter());

		//set table data parameter and observers
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		//add compatibility
		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		// Compatibility constraints are added only when the migration kit reports itself
		// installed; otherwise the compatibility value is absent, and getOutput treats it as
		// false.
		if (migrationManager.isMigrationKitInstalled()) {
			LotusNotesCompatPropertyConstraintUtil.addGetNotesFormulaCompatConstraints(configurator);
		}

		//add parameter observers
		ParameterObserver resourceObserver = createResourceObserver();
		// Calling the observer once with a null parameter fills the form list from the current
		// connection straight away, before any user edit, and only then registers it for later
		// changes.
		resourceObserver.valueChanged(null, configurator); //init
		configurator.setObserver("NOTES", resourceObserver);

		ParameterObserver formObserver = createFormFieldObserver();
		// Same initialisation for the field table: it is loaded from whatever form is already
		// configured before the observer is attached to the form parameter.
		formObserver.valueChanged(null, configurator);
		configurator.setObserver(KEY_FORM, formObserver);

		return configurator;
	}

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Label and description come from message keys, and the base name reuses OPERATION_NAME so
		// the metadata and getOperationName agree.
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("label.notes.formula"));
		meta.setDescription(Messages.getString("desc.notes.formula"));
		meta.setBaseName(OPERATION_NAME);
		return meta;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {

		OperationIO io = new OperationIO();
		// The output values are the XML result and the count; the error constraint is added after
		// them.
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
		//output
		XMLOutput output = IOConstraint.createXmlOutputConstraint();

		// set xml schema
		boolean isCompat = conf.getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
		// In compatibility mode no schema is attached; with the flag unset it defaults to false,
		// so a schema is built from the field table.
		if (!isCompat) {
			output.setSchema(createOutputXMLSchema(conf, context));
		}

		//count
		IntegerOutput count = IOConstraint.createCountOutputConstraint();

		// Array order is fixed: the XML output first, then the integer count.
		return new OutputValueConstraint[] { output, count };
	}

	static String createOutputXMLSchema(OperationConfiguration conf, OperationContext context) throws Exception {

		Configuration.Table format = conf.getTable(KEY_FORM_FIELD_TABLE);

		// Two extra slots hold UniversalID and NoteID ahead of the user fields; with 3 table rows
		// the arrays have 5 entries, indexes 0 and 1 fixed and rows 0..2 landing at 2..4.
		String[] columnTypes = new String[format.getRowCount() + 2];
		String[] columnNames = new String[format.getRowCount() + 2];

		// set note id and universal id as output
		columnTypes[0] = NotesField.Type.STRING.toString();
		columnNames[0] = "UniversalID";

		columnTypes[1] = NotesField.Type.STRING.toString();
		columnNames[1] = "NoteID";

		int count = format.getRowCount();
		for (int i = 0; i < count; i++) {
			// Each row's type and name are copied as strings into the slot shifted by two, keeping
			// the two arrays aligned index by index.
			columnTypes[i + 2] = format.getValue(i, KEY_FORM_FIELD_TYPE).toString();
			columnNames[i + 2] = format.getValue(i, KEY_FORM_FIELD_NAME).toString();
		}

		return LotusNotesSchemaGenerator.createXMLSchema(columnTypes, columnNames);
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
		// The large-data choice is resolved from the configuration here and passed in together
		// with the connection mode.
		return new NotesFormulaOperation(context, conf, operationConnEnabled, largeData);
	}

	private ResourceConstraint createResourceServerConstraint(String connectionResourceNameRegex, boolean useGlobalResource) {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		// Required and enabled both follow useGlobalResource, so when that reports false the
		// connection field is neither mandatory nor editable.
		constraint.setRequired(useGlobalResource);
		constraint.setEnabled(useGlobalResource);
		constraint.setShortcut("O");
		constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));
		constraint.setResourceNameRegex(connectionResourceNameRegex);
		return constraint;
	}

	private SimpleParameter createFormParameter(OperationConfiguration conf) {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(PropertyKey.FORM_NAME.getLabel());
		constraint.setRequired(PropertyKey.FORM_NAME.isRequired());
		constraint.setShortcut(PropertyKey.FORM_NAME.getShortcut());
		constraint.setDescription(PropertyKey.FORM_NAME.getDescription());
		// A previously saved form name becomes the initial value only when it is non-null and not
		// blank.
		String value = conf.getValue(KEY_FORM).toString();
		if (value != null && value.trim().length() != 0) {
			constraint.setInitialValue(value);
		}

		SimpleParameter parameter = new SimpleParameter(KEY_FORM, constraint);
		parameter.setVerifier(new Verifier() {
			// A null or blank value is rejected with a configuration exception; any other value
			// passes, whether or not it contains a variable reference.
			public void verify(String value, Configurator context) throws Exception {
				if (value != null && value.trim().length() != 0) {
					if (VariableUtil.isVariableIncluded(value)) {
						return;
					}
				} else {
					throw new InvalidPropertyConfigurationException(Messages.getString("NotesFormulaOperationFactory.19"));
				}

			}
		});

		return parameter;
	}

	public static TableParameter createFormFieldTableParameter() {

		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("FormFieldTableConstraint.Label"));
		constraint.setDescription(Messages.getString("FormFieldTableConstraint.Desc"));
		// Rows get generated labels built from their index with the "Field[{0}]" format, and edit
		// buttons are hidden, so rows come from the form field observer rather than manual adding.
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Field Index");
		constraint.setRowLabelFormat("Field[{0}]");
		constraint.setShortcut("F");
		constraint.setDisplayEditButtons(false);
		TableParameter parameter = new TableParameter(KEY_FORM_FIELD_TABLE, constraint);

		/** for field name */
		Fillin formFieldNameConstraint = new Fillin();
		TableColumn nameColumn = new TableColumn(KEY_FORM_FIELD_NAME, formFieldNameConstraint);
		nameColumn.getConstraint().setLabel(Messages.getString("NotesFormulaOperationFactory.24"));
		// Neither column is required, so rows may have empty cells without failing validation.
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		/** for field type */
		Multi typeConstraint = new Multi();
		typeConstraint.setRequired(false);
		typeConstraint
			.setItems(new Item[] { new Item(NotesField.Type.STRING.toString()), new Item(NotesField.Type.DATETIME.toString()), new Item(NotesField.Type.DOUBLE.toString())

			});

		// The type column offers only STRING, DATETIME and DOUBLE, with STRING preselected.
		typeConstraint.setInitialValue(NotesField.Type.STRING.toString());
		TableColumn typeColumn = new TableColumn(KEY_FORM_FIELD_TYPE, typeConstraint);
		typeColumn.getConstraint().setLabel(Messages.getString("NotesFormulaOperationFactory.25"));
		typeColumn.getConstraint().setRequired(false);
		parameter.addColumn(typeColumn);

		return parameter;
	}

	/**
	 * Inner class so it can reach the factory's keys; loadItems must run before getNativeTypes,
	 * since the types are filled as a side effect and stay null when loading returns early.
	 */
	private class FormFieldNameLoader implements ItemLoader {

		private String[] nativeTypes;

		/**
		 * Entries match, index by index, the items returned by the last loadItems call that
		 * reached the server.
		 */
		public String[] getNativeTypes() {
			return nativeTypes;
		}

		public Item[] loadItems(Configurator configurator) throws Exception {

			OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
			OperationConfiguration conf = oConfigurator.getConfiguration();
			String referenceName = conf.getValue("NOTES").toString();
			OperationContext context = oConfigurator.getContext();

			// The connection name is read from the "NOTES" value; with no matching resource, an
			// empty list is returned and the server is not contacted.
			LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context.getResource(referenceName);
			if (resource == null) {
				return new Item[0];
			}

			SimpleParameter formParam = (SimpleParameter) configurator.getParameter(KEY_FORM);
			String formName = formParam.getCurrentValue();

			// Without a form name there is nothing to describe, so an empty list is returned
			// before the server is touched.
			if (formName == null || formName.length() == 0) {
				return new Item[0];
			}

			//Retrieving meta-data
			LotusNotesServer notesServer = resource.getNotesServer();
			Assert.notNull(notesServer, "notesServer");

			try {
				NotesMetaData formFieldMetaData[] = notesServer.getFormFieldMetaData(formName);
				Item[] names = new Item[formFieldMetaData.length];
				// Types are held in a field parallel to the returned names, so the caller can pair
				// each field name with its converted type.
				nativeTypes = new String[formFieldMetaData.length];

				for (int i = 0; i < formFieldMetaData.length; i++) {
					NotesMetaData formField = formFieldMetaData[i];
					String name = formField.getName();
					int type = formField.getType();
					names[i] = new Item(name);
					// The native numeric type is converted through LotusNotesUtil and stored as
					// its string form, matching the entries offered by the type column.
					nativeTypes[i] = LotusNotesUtil.convertType(type).toString();
				}

				return names;
			} finally {
				// The server session is ended after every successful or failed metadata read, but
				// only if it is still connected.
				if (notesServer.isConnected()) {
					notesServer.terminateServer();
				}
			}
		}
	}

	private SimpleParameter createNoteFormulaParameter() {
		// Notes Formula
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.NOTES_FORMULA.getLabel());
		constraint.setRequired(PropertyKey.NOTES_FORMULA.isRequired());
		constraint.setShortcut(PropertyKey.NOTES_FORMULA.getShortcut());
		constraint.setDescription(PropertyKey.NOTES_FORMULA.getDescription());
		return new SimpleParameter(KEY_NOTES_FORMULA, constraint);
	}

	private SimpleParameter createMaxDocumentParameter() {
		// Maximum number of documents:
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		constraint.setLabel(PropertyKey.MAX_DOCUMENTS.getLabel());
		constraint.setRequired(PropertyKey.MAX_DOCUMENTS.isRequired());
		constraint.setShortcut(PropertyKey.MAX_DOCUMENTS.getShortcut());
		constraint.setDescription(PropertyKey.MAX_DOCUMENTS.getDescription());
		// Zero is the smallest accepted value and is also the starting value.
		constraint.setMinValue(0);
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
		constraint.setInitialValue(",");
		return new SimpleParameter(KEY_SEPARATOR_CHAR, constraint);
	}

	private SimpleParameter createAttachmentDirectoryParameter() {
		FileInputFillin constraint = new FileInputFillin();
		// The selection mode is passed through as given; the directory starts as "/tmp".
		constraint.setFileSelectionMode(0);
		constraint.setLabel(PropertyKey.ATTACHMENT_DIRECTORY.getLabel());
		constraint.setRequired(PropertyKey.ATTACHMENT_DIRECTORY.isRequired());
		constraint.setShortcut(PropertyKey.ATTACHMENT_DIRECTORY.getShortcut());
		constraint.setDescription(PropertyKey.ATTACHMENT_DIRECTORY.getDescription());
		constraint.setInitialValue("/tmp");
		return new SimpleParameter(KEY_ATTACHMENT_DIRECTORY, constraint);
	}

	private SimpleParameter createStoreAttachmentPerDocumentParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("NotesFormulaOperationFactory.STORE_ATTACHMENT_PER_DOCUMENT_LABEL"));
		constraint.setRequired(false);
		constraint.setShortcut("u");
		constraint.setDescription(Messages.getString("NotesFormulaOperationFactory.STORE_ATTACHMENT_PER_DOCUMENT_DESC"));
		// Indented one level below the parameter above it; its key is a literal rather than one of
		// the class constants.
		constraint.setIndentDepth(1);
		return new SimpleParameter("STORE_ATTACHMENT_PER_DOCUMENT", constraint);
	}

	private ParameterObserver createResourceObserver() {
		return new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator.getConfiguration();
				// When useGlobalResource reports false, no server is queried and no parameter is
				// reported as changed.
				if (!OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)) {
					return new String[0];
				}

				String referenceName = conf.getValue("NOTES").toString();
				OperationContext context = oConfigurator.getContext();

				LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context.getResource(referenceName);
				if (resource == null) {
					return new String[0];
				}

				LotusNotesServer notesServer = resource.getNotesServer();
				Assert.notNull(notesServer, "notesServer");
				try {
					//get Formname list
					String[] formNames = notesServer.getFormNames();
					int length = formNames.length;
					Item[] viewnameItems = new Item[length];
					for (int i = 0; i < length; i++) {
						viewnameItems[i] = new Item(formNames[i]);
					}

					SimpleParameter viewParam = (SimpleParameter) configurator.getParameter(KEY_FORM);
					viewParam.getConstraint().setItems(viewnameItems);
					// Returns the form key to report that the form parameter's items were
					// replaced.
					return new String[] { KEY_FORM };
				} catch (Exception e) {
					context.log().warn(Messages.getString("NotesFormulaOperationFactory.26"), e);
					return new String[0];
				} finally {
					// The connection opened for the lookup is ended on success and failure alike,
					// if it is still connected.
					if (notesServer.isConnected()) {
						notesServer.terminateServer();
					}
				}
			}
		};
	}

	private ParameterObserver createFormFieldObserver() {
		return new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator.getConfiguration();
				if (!OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)) {
					return new String[0];
				}

				try {
					FormFieldNameLoader loader = new FormFieldNameLoader();
					Item[] items = loader.loadItems(configurator);
					String[] types = loader.getNativeTypes();
					// One row per field, with column 0 holding the name and column 1 the converted
					// type; an empty item list yields zero rows, so null types are never indexed.
					String[][] newValues = new String[items.length][2];

					for (int i = 0; i < newValues.length; i++) {
						newValues[i][0] = items[i].getValue();
						newValues[i][1] = types[i];
					}

					TableParameter table = (TableParameter) configurator.getParameter(KEY_FORM_FIELD_TABLE);
					// Replaces the whole table, discarding existing rows and any edits made to
					// them.
					table.setNewValues(newValues);

					return new String[] { KEY_FORM_FIELD_TABLE };
				} catch (Exception e) {
					// Any failure, including a missing form on the server, is logged without its
					// exception, and the table is left unchanged.
					oConfigurator.getContext().log().warn(Messages.getString("NotesFormulaOperationFactory.FormFieldMetaData.error"));
					return new String[0];
				}
			}
		};
	}
}
