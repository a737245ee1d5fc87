/*
 * Builds the configuration screen, input/output description and runtime operation for a put step
 * that writes XML records into forms of a Notes database. createOperationConfigurator converts the
 * stored configuration, registers the groups, the connection resource and every parameter, and
 * then attaches observers. Those observers contact the server: the resource observer fills the
 * form-name choices, and the form observer fills the field table with each field's name and type.
 * The match observer shows or hides the key table. createOperationIO derives the XML input schema
 * from the field table. createOperation hands the same converted configuration to
 * PutFormDataOperation.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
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
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

import java.util.function.Supplier;

/**
 * Both constructor values are final and are read later by the configurator, the observers and the
 * operation, so one factory instance serves every configuration it is asked about.
 */
public class PutFormDataOperationFactory extends PutDataOperationFactory {
	/**
	 * Configuration keys shared with the operation and the compatibility code. The observers are
	 * registered with the literal "FORM", which is the same string as KEY_FORM, so the two must
	 * stay equal.
	 */
	public static final String RESOURCE_KEY_FORMAT = "FORMAT";
	public static final String KEY_FORM = "FORM";
	public static final String KEY_UPDATE_TYPE = "UPDATE_TYPE";
	public static final String KEY_VALIDATION = "VALIDATION";
	public static final String KEY_NULL_UPDATE_OPTION = "NULL_UPDATE_OPTION";
	public static final String KEY_MATCH_WITH_PROPERTY = "MATCH_WITH_PROPERTY";
	public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";
	public static final String KEY_FORM_FIELD_NAME = "FORM_FIELD_NAME";
	public static final String KEY_FORM_FIELD_TYPE = "FORM_FIELD_TYPE";
	public static final String KEY_FORM_FIELD_TABLE = "FORM_FIELD_TABLE";

	/**
	 * These group keys only place the null-update checkbox and the key table under their headings;
	 * both groups are added before those parameters.
	 */
	private static final String KEY_GROUP_PUT = "GROUP_PUT";
	private static final String KEY_GROUP_UPDATE = "GROUP_UPDATE";

	public static final String KEY_DB_FILENAME = "DB_FILENAME";
	public static final String KEY_KEY_NAME = "KEY_NAME";
	public static final String KEY_KEY_TABLE = "KEY_TABLE";
	public static final String KEY_NUMBER_OF_KEYS = "NUMBER_OF_KEYS";

	public static final int INT_WITH_INSERT = 0;
	public static final int INT_WITH_UPDATE = 1;
	public static final int INT_WITH_DELETE = 2;

	/**
	 * These are the values the update-type choice stores; the localized labels are attached by the
	 * suppliers below.
	 */
	public static final String UPDATE_TYPE_WITH_INSERT = "INSERT";
	public static final String UPDATE_TYPE_WITH_UPDATE = "UPDATE";
	public static final String UPDATE_TYPE_WITH_DELETE = "DELETE";

	/**
	 * Each supplier builds a fresh Item on every get(), so its label is read from Messages at that
	 * moment, and callers compare getValue() strings rather than item identity.
	 */
	public static final Supplier<Item> ITEM_WITH_INSERT_SUPPLIER = () -> {
		return new Item(UPDATE_TYPE_WITH_INSERT, Messages.getString("prop.value.update.type.insert"));
	};
	public static final Supplier<Item> ITEM_WITH_UPDATE_SUPPLIER = () -> {
		return new Item(UPDATE_TYPE_WITH_UPDATE, Messages.getString("prop.value.update.type.update"));
	};
	public static final Supplier<Item> ITEM_WITH_DELETE_SUPPLIER = () -> {
		return new Item(UPDATE_TYPE_WITH_DELETE, Messages.getString("prop.value.update.type.delete"));
	};

	public static final Supplier<Item> ITEM_WITH_TRUE_SUPPLIER = () -> {
		return new Item("TRUE", Messages.getString("prop.value.match.with.property.true"));
	};
	public static final Supplier<Item> ITEM_WITH_FALSE_SUPPLIER = () -> {
		return new Item("FALSE", Messages.getString("prop.value.match.with.property.false"));
	};

	public static final String OPERATION_NAME = "put_form_data";

	/**
	 * Passed to the resource constraint as its resource name filter.
	 */
	private final String connectionResourceNameRegex;
	/**
	 * When true, connection settings are configured per operation, and
	 * OperationConnectionUtil.useGlobalResource decides whether the shared "NOTES" resource is
	 * used at all.
	 */
	private final boolean operationConnEnabled;

	public PutFormDataOperationFactory(String connectionResourceNameRegex, boolean operationConnEnabled) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
		this.operationConnEnabled = operationConnEnabled;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		// Conversion runs first because createFormParameter and createMatchWithPropertyConstraint
		// read their initial values from conf.
		ConfigrationConverterForI18N.convertPutOperationConfiguration(conf);
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// Adds the per-operation connection parameters, keyed to the form parameter.
		if (operationConnEnabled) {
			OperationConnectionUtil.configureOperationConnection(configurator, KEY_FORM);
		}

		// Groups are registered before the two parameters that name them are added.
		configurator.addGroup(
				new ParameterGroup(KEY_GROUP_UPDATE, Messages.getString("PutFormDataOperationFactory.GROUP_UPDATE_LABEL")));
		configurator.addGroup(new ParameterGroup(KEY_GROUP_PUT, Messages.getString("PutFormDataOperationFactory.16")));
		// The resource's required and enabled flags follow useGlobalResource, so with a
		// per-operation connection the resource field is disabled and optional.
		configurator.addResourceParameter("NOTES",
				createResourceServerConstraint(connectionResourceNameRegex,
						OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)));
		configurator.addSimpleParameter(createFormParameter(conf));
		configurator.addTableParameter(createFormFieldTableParameter());
		configurator.addSimpleParameter(createUpdateTypeConstraint());
		configurator.addSimpleParameter(createValidationParameter());
		configurator.addSimpleParameter(createSeparatorCharParameter());
		configurator.addSimpleParameter(createMatchWithPropertyConstraint(conf));
		configurator.addSimpleParameter(KEY_GROUP_UPDATE, createNullUpdateParameter());
		configurator.addTableParameter(KEY_GROUP_PUT, createKeyTableParameter());

		MigrationManager migrationManager = context.getProxy(MigrationManager.class);
		// Compatibility constraints are added only when the migration kit reports itself
		// installed.
		if (migrationManager.isMigrationKitInstalled()) {
			LotusNotesCompatPropertyConstraintUtil.addPutCompatConstraints(configurator);
		}

		// Each of these two observers is run once with a null parameter before it is registered,
		// so the form choices and the field table are filled from the stored values before the
		// user edits anything. Neither observer reads its parameter argument, so null is accepted.
		ParameterObserver resourceObserver = createResourceObserver();
		resourceObserver.valueChanged(null, configurator);
		configurator.setObserver("NOTES", resourceObserver);

		ParameterObserver formObserver = createFormFieldObserver();
		formObserver.valueChanged(null, configurator);
		configurator.setObserver("FORM", formObserver);

		// This observer casts its parameter argument, so it is not primed with null; the key
		// table's visibility changes only after the match value changes.
		configurator.setObserver(KEY_MATCH_WITH_PROPERTY, createMatchWithPropertyObserver());

		return configurator;
	}

	/**
	 * Optional checkbox; createOperationConfigurator places it in the update group.
	 */
	private SimpleParameter createNullUpdateParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutFormDataOperationFactory.NULL_UPDATE_OPTION_LABEL"));
		constraint.setRequired(false);
		constraint.setShortcut("u");
		constraint.setDescription(Messages.getString("PutFormDataOperationFactory.NULL_UPDATE_OPTION_DESC"));

		return new SimpleParameter(KEY_NULL_UPDATE_OPTION, constraint);
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// The base name repeats the OPERATION_NAME literal.
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("label.put.form.data"));
		meta.setDescription(Messages.getString("desc.put.form.data"));
		meta.setEditSchemaSupported(false);
		meta.setBaseName("put_form_data");
		return meta;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// The error constraint is added after the data input and the count outputs.
		io.addInput(getInput(conf, context));
		io.addOutput(getOutput(conf, context));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/**
	 * Returns four integer outputs in a fixed order: total count, insert count, update count,
	 * delete count. It is package-visible and static, so it can be reused without a factory
	 * instance.
	 */
	static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
		IntegerOutput count = IOConstraint.createCountOutputConstraint();
		IntegerOutput insertCount = IOConstraint.createInsertCountConstraint();
		IntegerOutput updateCount = IOConstraint.createUpdateCountConstraint();
		IntegerOutput deleteCount = IOConstraint.createDeleteCountConstraint();
		return new OutputValueConstraint[] { count, insertCount, updateCount, deleteCount };
	}

	private static InputValueConstraint[] getInput(OperationConfiguration conf, OperationContext context)
			throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();

		// A missing compatibility value counts as false. In compatibility mode the XML input
		// carries no schema.
		boolean isCompat = conf.getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);
		if (!isCompat) {
			input.setSchema(createInputXMLSchema(conf, context));
		}

		return new InputValueConstraint[] { input };
	}

	/**
	 * Builds one column per field-table row plus two leading string columns, UniversalID and
	 * NoteID. For example, three field rows give arrays of length 5: indexes 0 and 1 hold the ids,
	 * and row 0 goes to index 2. An empty table yields a schema with only the two id columns.
	 */
	static String createInputXMLSchema(OperationConfiguration conf, OperationContext context) throws Exception {
		Configuration.Table format = conf.getTable(KEY_FORM_FIELD_TABLE);

		String[] columnTypes = new String[format.getRowCount() + 2];
		String[] columnNames = new String[format.getRowCount() + 2];

		columnTypes[0] = NotesField.Type.STRING.toString();
		columnNames[0] = "UniversalID";

		columnTypes[1] = NotesField.Type.STRING.toString();
		columnNames[1] = "NoteID";

		int count = format.getRowCount();
		for (int i = 0; i < count; i++) {
			// The type cell holds one of the type names offered by the field table's Multi column.
			columnTypes[i + 2] = format.getValue(i, KEY_FORM_FIELD_TYPE).toString();
			columnNames[i + 2] = format.getValue(i, KEY_FORM_FIELD_NAME).toString();
		}

		return LotusNotesSchemaGenerator.createXMLSchema(columnTypes, columnNames);
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// The same conversion as in createOperationConfigurator, so the operation sees the
		// configuration in the same converted form.
		ConfigrationConverterForI18N.convertPutOperationConfiguration(conf);
		return new PutFormDataOperation(context, conf, operationConnEnabled);
	}

	/**
	 * A single flag drives both required and enabled, so the field is never required while it is
	 * disabled.
	 */
	private ResourceConstraint createResourceServerConstraint(String connectionResourceNameRegex, boolean useGlobalResource) {
		ResourceConstraint constraint = new ResourceConstraint();
		constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
		constraint.setRequired(useGlobalResource);
		constraint.setEnabled(useGlobalResource);
		constraint.setShortcut("O");
		constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));
		constraint.setResourceNameRegex(connectionResourceNameRegex);

		return constraint;
	}

	private SimpleParameter createSeparatorCharParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(PropertyKey.SEPARATOR_CHAR.getLabel());
		constraint.setRequired(PropertyKey.SEPARATOR_CHAR.isRequired());
		constraint.setShortcut(PropertyKey.SEPARATOR_CHAR.getShortcut());
		constraint.setDescription(PropertyKey.SEPARATOR_CHAR.getDescription());
		// Comma is the default separator when none is entered.
		constraint.setInitialValue(",");
		return new SimpleParameter(KEY_SEPARATOR_CHAR, constraint);

	}

	private SimpleParameter createFormParameter(OperationConfiguration conf) {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(PropertyKey.FORM_NAME.getLabel());
		constraint.setRequired(PropertyKey.FORM_NAME.isRequired());
		constraint.setShortcut(PropertyKey.FORM_NAME.getShortcut());
		constraint.setDescription(PropertyKey.FORM_NAME.getDescription());

		// The stored form name becomes the initial value only when it is non-blank; a blank value
		// leaves the constraint without one.
		String value = conf.getValue(KEY_FORM).toString();
		if (value != null && value.trim().length() != 0) {
			constraint.setInitialValue(value);
		}

		SimpleParameter parameter = new SimpleParameter(KEY_FORM, constraint);

		// Null or blank form names are rejected with InvalidPropertyConfigurationException; any
		// non-blank value, including one containing a variable, passes.
		parameter.setVerifier(new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				if (value == null || value.trim().length() == 0) {
					throw new InvalidPropertyConfigurationException(Messages.getString("PutFormDataOperationFactory.25"));
				} else if (VariableUtil.isVariableIncluded(value)) {
					return;
				}
			}
		});

		return parameter;
	}

	/**
	 * A single optional name column. Rows are labeled with the pattern Key[{0}], and the
	 * match-with-property observer toggles the table's visibility.
	 */
	public static TableParameter createKeyTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("KeyTableConstraint.Label"));
		constraint.setDescription(Messages.getString("KeyTableConstraint.Desc"));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Key Index");
		constraint.setRowLabelFormat("Key[{0}]");
		constraint.setShortcut("K");

		TableParameter parameter = new TableParameter(KEY_KEY_TABLE, constraint);

		TableColumn nameColumn = new TableColumn(KEY_KEY_NAME, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("PutFormDataOperationFactory.30"));
		nameColumn.getConstraint().setRequired(false);

		parameter.addColumn(nameColumn);
		return parameter;
	}

	public static TableParameter createFormFieldTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("FormFieldTableConstraint.Label"));
		constraint.setDescription(Messages.getString("FormFieldTableConstraint.Desc"));
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Field Index");
		constraint.setRowLabelFormat("Field[{0}]");
		constraint.setShortcut("F");
		// Edit buttons are off; the form field observer supplies the rows through setNewValues.
		constraint.setDisplayEditButtons(false);
		TableParameter parameter = new TableParameter(KEY_FORM_FIELD_TABLE, constraint);

		TableColumn nameColumn = new TableColumn(KEY_FORM_FIELD_NAME, new Fillin());
		nameColumn.getConstraint().setLabel(Messages.getString("PutFormDataOperationFactory.35"));
		nameColumn.getConstraint().setRequired(false);

		parameter.addColumn(nameColumn);

		// Offers three field types with STRING as the default. The chosen names become column
		// types in createInputXMLSchema.
		Multi constraint2 = new Multi();
		constraint2.setRequired(false);
		constraint2.setItems(new Item[] { new Item(NotesField.Type.STRING.toString()),
				new Item(NotesField.Type.DATETIME.toString()), new Item(NotesField.Type.DOUBLE.toString()), });
		constraint2.setInitialValue(NotesField.Type.STRING.toString());

		TableColumn typeColumn = new TableColumn(KEY_FORM_FIELD_TYPE, constraint2);
		typeColumn.getConstraint().setLabel(Messages.getString("PutFormDataOperationFactory.36"));
		typeColumn.getConstraint().setRequired(false);

		parameter.addColumn(typeColumn);
		return parameter;
	}

	private SimpleParameter createValidationParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(PropertyKey.VALIDATION.getLabel());
		constraint.setRequired(PropertyKey.VALIDATION.isRequired());
		constraint.setShortcut(PropertyKey.VALIDATION.getShortcut());
		constraint.setDescription(PropertyKey.VALIDATION.getDescription());

		return new SimpleParameter(KEY_VALIDATION, constraint);
	}

	private SimpleParameter createUpdateTypeConstraint() {
		Multi constraint = new Multi();
		// Item values are the UPDATE_TYPE_WITH_* strings, which are what the configuration stores.
		constraint.setItems(new Item[] { ITEM_WITH_INSERT_SUPPLIER.get(), ITEM_WITH_UPDATE_SUPPLIER.get(),
				ITEM_WITH_DELETE_SUPPLIER.get() });
		constraint.setStyle(1);
		constraint.setLabel(PropertyKey.UPDATE_TYPE.getLabel());
		constraint.setRequired(PropertyKey.UPDATE_TYPE.isRequired());
		constraint.setShortcut(PropertyKey.UPDATE_TYPE.getShortcut());
		constraint.setDescription(PropertyKey.UPDATE_TYPE.getDescription());

		return new SimpleParameter(KEY_UPDATE_TYPE, constraint);
	}

	private SimpleParameter createMatchWithPropertyConstraint(OperationConfiguration conf) {
		Multi constraint = new Multi();
		// Stores "TRUE" or "FALSE"; createMatchWithPropertyObserver compares against exactly these
		// values.
		constraint.setItems(new Item[] { ITEM_WITH_TRUE_SUPPLIER.get(), ITEM_WITH_FALSE_SUPPLIER.get() });
		constraint.setStyle(0);
		constraint.setLabel(PropertyKey.MATCH_WITH_PROPERTY.getLabel());
		constraint.setRequired(PropertyKey.MATCH_WITH_PROPERTY.isRequired());
		constraint.setShortcut(PropertyKey.MATCH_WITH_PROPERTY.getShortcut());
		constraint.setDescription(PropertyKey.MATCH_WITH_PROPERTY.getDescription());

		// The stored value seeds the choice only when it is non-blank, the same rule as the form
		// name.
		String value = conf.getValue(KEY_MATCH_WITH_PROPERTY).toString();
		if (value != null && value.trim().length() != 0) {
			constraint.setInitialValue(value);
		}

		return new SimpleParameter(KEY_MATCH_WITH_PROPERTY, constraint);
	}

	/**
	 * Loads a form's field names from the server and, in a parallel array with the same indexes,
	 * their converted type names. nativeTypes stays null when loadItems returns early without
	 * contacting the server.
	 */
	private class FormFieldNameLoader implements ItemLoader {

		private String[] nativeTypes;

		public String[] getNativeTypes() {
			return nativeTypes;
		}

		@Override
		public Item[] loadItems(Configurator configurator) throws Exception {
			OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
			OperationConfiguration conf = oConfigurator.getConfiguration();
			// The reference name comes from the stored "NOTES" value; without a matching resource
			// the list is empty.
			String referenceName = conf.getValue("NOTES").toString();

			OperationContext context = oConfigurator.getContext();
			LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context.getResource(referenceName);
			if (resource == null) {
				return new Item[0];
			}

			// Reads the form parameter's current value rather than the stored configuration, so a
			// form name the user has just entered is used.
			String formName = ((SimpleParameter) configurator.getParameter(KEY_FORM)).getCurrentValue();
			if (formName == null || formName.length() == 0) {
				return new Item[0];
			}

			LotusNotesServer notesServer = resource.getNotesServer();
			Assert.notNull(notesServer, "notesServer");
			// The finally block ends the server session whenever it is still connected, on success
			// and on failure alike.
			try {
				NotesMetaData[] formFieldMetaData = notesServer.getFormFieldMetaData(formName);
				Item[] names = new Item[formFieldMetaData.length];

				// nativeTypes is replaced on every successful call and holds one entry per
				// returned name.
				nativeTypes = new String[formFieldMetaData.length];
				for (int i = 0; i < formFieldMetaData.length; i++) {
					NotesMetaData formField = formFieldMetaData[i];
					String name = formField.getName();
					int type = formField.getType();
					names[i] = new Item(name);
					nativeTypes[i] = LotusNotesUtil.convertType(type).toString();
				}

				return names;
			} finally {
				if (notesServer.isConnected()) {
					notesServer.terminateServer();
				}
			}
		}

	}

	private ParameterObserver createResourceObserver() {
		return new ParameterObserver() {
			@Override
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator.getConfiguration();
				// With a per-operation connection there is no shared resource to query, so nothing
				// is refreshed and an empty array is returned.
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
					// Replaces the form parameter's choices with the server's current form names
					// and returns KEY_FORM as the parameter whose items changed.
					String[] formnames = notesServer.getFormNames();
					int length = formnames.length;
					Item[] formnameItems = new Item[length];
					for (int i = 0; i < length; i++) {
						formnameItems[i] = new Item(formnames[i]);
					}

					SimpleParameter formParam = (SimpleParameter) configurator.getParameter(KEY_FORM);
					formParam.getConstraint().setItems(formnameItems);
					return new String[] { KEY_FORM };
				} finally {
					if (notesServer.isConnected()) {
						notesServer.terminateServer();
					}
				}
			}
		};
	}

	private ParameterObserver createMatchWithPropertyObserver() {
		return new ParameterObserver() {
			@Override
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				// Only "TRUE" shows the key table and only "FALSE" hides it; any other value
				// leaves visibility unchanged. KEY_KEY_TABLE is returned in every case.
				SimpleParameter matchWithPropertyParam = (SimpleParameter) parameter;
				String matchWithProperty = matchWithPropertyParam.getCurrentValue();

				TableParameter keyParam = (TableParameter) configurator.getParameter(KEY_KEY_TABLE);
				if (ITEM_WITH_TRUE_SUPPLIER.get().getValue().equals(matchWithProperty)) {
					keyParam.getConstraint().setVisible(true);
				} else if (ITEM_WITH_FALSE_SUPPLIER.get().getValue().equals(matchWithProperty)) {
					keyParam.getConstraint().setVisible(false);
				}

				return new String[] { KEY_KEY_TABLE };
			}
		};
	}

	private ParameterObserver createFormFieldObserver() {
		return new ParameterObserver() {
			@Override
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
				OperationConfiguration conf = oConfigurator.getConfiguration();
				if (!OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)) {
					return new String[0];
				}

				// Any failure while loading, including a connection failure, is logged as a
				// warning and returns an empty array, so the field table is not updated.
				try {
					FormFieldNameLoader loader = new FormFieldNameLoader();
					Item[] items = loader.loadItems(configurator);
					String[] types = loader.getNativeTypes();
					// Each row pairs a field name with its type: for two fields the array is 2 by
					// 2, with row i holding {name i, type i}. When the loader returns no items (no
					// resource or no form name), zero rows are passed to setNewValues and types is
					// never indexed.
					String[][] newValues = new String[items.length][2];
					for (int i = 0; i < newValues.length; i++) {
						newValues[i][0] = items[i].getValue();
						newValues[i][1] = types[i];
					}

					TableParameter table = (TableParameter) configurator.getParameter(KEY_FORM_FIELD_TABLE);
					table.setNewValues(newValues);

					return new String[] { KEY_FORM_FIELD_TABLE };
				} catch (Exception e) {
					oConfigurator.getContext().log()
							.warn(Messages.getString("PutFormDataOperationFactory.FormFieldMetaData.error"));
					return new String[0];
				}
			}
		};
	}
}
