/*
 * Supplies the "put_document" operation for a Sedue resource: its metadata, its settings screen,
 * its input/output description and the operation itself. The settings screen holds a read-only
 * schema table of field names and types, a required key-field choice, a refresh button, a
 * searchable-immediately checkbox and a batch size. The schema table and the key-field choices are
 * filled from the remote resource in two cases: when CONNECTION changes, and when the refresh
 * button is pressed. Both paths run updateSchemaTable and then updateKeyFieldItems, and return the
 * keys of the parameters they changed. Batch size is required, editable and enabled only while
 * searchable-immediately is off. createOperationIO later turns the stored schema rows into the
 * typed XML input schema.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PutDocumentOperationFactory implements OperationFactory {

	@Override
	public String getOperationName() {
		return "put_document";
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData.setLabel(Messages.getString("PutDocumentOperationFactory.operation.label")); //$NON-NLS-1$
		metaData.setDescription(Messages.getString("PutDocumentOperationFactory.operation.desc")); //$NON-NLS-1$
		metaData.setBaseName("sedue_put_document");
		// createOperationIO builds the input schema from SCHEMA_TABLE, and schema editing is
		// switched off here.
		metaData.setEditSchemaSupported(false);
		metaData.setPSPSupported(true);
		return metaData;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// The same text is used twice: in the refresh button label and in the title and message of
		// the failure dialog shown by RefreshSchemaActionHandler.
		final String REFRESH_TARGET = Messages.getString("PutDocumentOperationFactory.refresh.target"); //$NON-NLS-1$

		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		// The group must be registered before the searchable-immediately and batch-size
		// parameters, which are added under the "PUT_OPTION_GROUP" key.
		configurator.addGroup(new ParameterGroup("PUT_OPTION_GROUP", Messages.getString("PutDocumentOperationFactory.group.put.option.label"))); //$NON-NLS-1$ //$NON-NLS-2$
		OperationFactoryUtil.addResourceParameter(configurator); // リソース選択パラメータを設定するメソッド
		addSchemaTableParameter(configurator, true); // スキーマを設定するパラメータを設定するメソッド
		addKeyFieldParameter(configurator); // キーフィールドのパラメータを設定するメソッド
		addRefreshSchemaActionParameter(configurator, REFRESH_TARGET); // スキーマ再取得パラメータを設定するメソッド
		addSearchableImmediatelyParameter("PUT_OPTION_GROUP", configurator); //$NON-NLS-1$
		addBatchSizeParameter("PUT_OPTION_GROUP", configurator); //$NON-NLS-1$

		// observerの処理
		configurator.setObserver("CONNECTION", new ResourceParameterObserver()); //$NON-NLS-1$

		// RefreshSchemaActionHandlerの設定処理
		configurator.setActionHandler("REFRESH_SCHEMA", new RefreshSchemaActionHandler(REFRESH_TARGET)); //$NON-NLS-1$

		// observerの設定処理
		configurator.setObserver("SEARCHABLE_IMMEDIATELY", new SearchableImmediatelyParameterObserver()); //$NON-NLS-1$

		// The key-field choices are first filled from the schema rows already saved in the
		// configuration, without contacting the resource. With no saved rows, the list of choices
		// starts empty.
		updateKeyFieldItems(configurator, toSedueSchema(configurator.getConfiguration().getTable("SCHEMA_TABLE"))); //$NON-NLS-1$
		// This must run after addBatchSizeParameter, because it looks up the existing BATCH_SIZE
		// parameter and applies the current SEARCHABLE_IMMEDIATELY value to it.
		updateBatchSizeEnabled(configurator);
		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		addInputValueConstraint(io, conf);
		OperationFactoryUtil.addOutputValueConstraint(io);
		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new PutDocumentOperation(conf, context);
	}

	/**
	 * Both columns are non-editable and the edit buttons are hidden, so rows change only through
	 * updateSchemaTable. Name is column 0 and type is column 1. toSedueSchema and
	 * addInputValueConstraint read the rows by these positions.
	 */
	private static void addSchemaTableParameter(OperationConfigurator configurator,
			boolean isVisible) {
		TableConstraint columns = new TableConstraint();
		columns.setLabel(Messages.getString("PutDocumentOperationFactory.param.schema.table.label"));
		columns.setDisplayEditButtons(false);
		columns.setDescription(Messages.getString("PutDocumentOperationFactory.param.schema.table.desc"));
		columns.setVisible(isVisible);
		TableParameter columnsParam = new TableParameter("SCHEMA_TABLE", columns);
		Fillin nameColumnConstraint = new Fillin();
		nameColumnConstraint.setLabel(Messages.getString("PutDocumentOperationFactory.param.name.column.label"));
		nameColumnConstraint.setEditable(false);
		TableColumn nameColumn = new TableColumn("SCHEMA_NAME_COLUMN", nameColumnConstraint);
		columnsParam.addColumn(nameColumn);
		Fillin typeColumnConstraint = new Fillin();
		typeColumnConstraint.setLabel(Messages.getString("PutDocumentOperationFactory.param.type.column.label"));
		typeColumnConstraint.setEditable(false);
		TableColumn typeColumn = new TableColumn("SCHEMA_TYPE_COLUMN", typeColumnConstraint);
		columnsParam.addColumn(typeColumn);
		configurator.addTableParameter(columnsParam);
	}

	/**
	 * The item list starts empty and is filled by updateKeyFieldItems. Because the parameter is
	 * required, a key must be chosen once items exist.
	 */
	private static void addKeyFieldParameter(OperationConfigurator configurator) {
		Multi keyField = new Multi();
		keyField.setRequired(true);
		keyField.setLabel(Messages.getString("PutDocumentOperationFactory.param.key.field.label"));
		keyField.setShortcut("K");
		keyField.setDescription(Messages.getString("PutDocumentOperationFactory.param.key.field.desc"));
		keyField.setStyle(0);
		configurator.addSimpleParameter("KEYFIELD", keyField);
	}

	private static void addRefreshSchemaActionParameter(
			OperationConfigurator configurator, String target) {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("PutDocumentOperationFactory.param.refresh.schema.label", target));
		constraint.setShortcut("R");
		configurator.addActionParameter(new ActionParameter("REFRESH_SCHEMA", constraint));
	}

	/**
	 * Runs when CONNECTION changes. If fetching the remote schema fails for any reason, it returns
	 * no updated keys and leaves the table and the key items as they were, with no message to the
	 * user.
	 */
	private static class ResourceParameterObserver
			implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter,
		                             Configurator configurator) throws Exception {

			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

			// スキーマ取得処理
			SedueSchema schema;
			try {
				schema = getRemoteSchema(operationConfigurator);
			} catch (Exception e) {
				return new String[0];
			}
			List<String> keyList = new ArrayList<String>();
			// The returned keys, "SCHEMA_TABLE" and then "KEYFIELD", tell the configurator which
			// parameters to redraw.
			keyList.addAll(Arrays.asList(updateSchemaTable(operationConfigurator, schema))); // スキーマを再設定メソッド
			keyList.addAll(Arrays.asList(updateKeyFieldItems(operationConfigurator, schema))); // キーフィールドを更新メソッド
			return keyList.toArray(new String[keyList.size()]);
		}
	}

	/**
	 * Does the same refresh as ResourceParameterObserver, but on a button press. On failure it
	 * returns a dialog response that carries the exception, and changes no parameters.
	 */
	private static class RefreshSchemaActionHandler
			implements ParameterActionHandler {

		private final String target;

		RefreshSchemaActionHandler(String target) {
			this.target = target;
		}

		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
		                                               Configurator configurator) throws Exception {

			OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

			// スキーマ取得メソッド
			SedueSchema schema;
			try {
				schema = getRemoteSchema(operationConfigurator);
			} catch (Exception e) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("PutDocumentOperationFactory.refresh.schema.table.dialog.failed.title", target));
				dialogResponse.setMessage(Messages.getString("PutDocumentOperationFactory.refresh.schema.table.dialog.failed.msg", target));
				dialogResponse.setThrowable(e);
				ParameterActionResponse res = new ParameterActionResponse();
				res.setActionResponse(dialogResponse);
				return res;
			}
			List<String> keyList = new ArrayList<String>();
			keyList.addAll(Arrays.asList(updateSchemaTable(operationConfigurator, schema))); // スキーマテーブル更新メソッド
			keyList.addAll(Arrays.asList(updateKeyFieldItems(operationConfigurator, schema))); // キーフィールドを更新メソッド
			ParameterActionResponse res = new ParameterActionResponse();
			res.setUpdatedParameterKeys(keyList.toArray(new String[keyList.size()]));
			return res;
		}
	}

	/**
	 * Replaces every row with one [name, type] pair per column of the schema, in schema order. For
	 * example, title:string and price:int give two rows, {title, string} and {price, int}. An
	 * empty schema clears the table.
	 */
	private static String[] updateSchemaTable(OperationConfigurator configurator,
			SedueSchema schema) {
		List<String[]> valueList = new ArrayList<String[]>();
		for (SedueColumnInfo sedueColumnInfo : schema.getColumnInfos()) {
			valueList.add(new String[]{sedueColumnInfo.getName(), sedueColumnInfo.getType()});
		}
		TableParameter columnsParam = (TableParameter) configurator.getParameter("SCHEMA_TABLE");
		columnsParam.setNewValues(valueList.toArray(new String[valueList.size()][]));
		return new String[]{"SCHEMA_TABLE"};
	}

	/**
	 * Only columns of type "string" become key choices. For example, title:string and price:int
	 * give the single item "title". The item list is replaced as a whole.
	 */
	private static String[] updateKeyFieldItems(OperationConfigurator configurator,
	                                            SedueSchema schema) {
		List<Item> valueList = new ArrayList<Item>();
		for (SedueColumnInfo columnInfo : schema.getColumnInfos()) {
			if (columnInfo.getType().equals("string")) {
				valueList.add(new Item(columnInfo.getName()));
			}
		}
		Multi keyFieldConstraint = (Multi) ((SimpleParameter) configurator
				.getParameter("KEYFIELD")).getConstraint();
		keyFieldConstraint.setItems(valueList.toArray(new Item[valueList.size()]));
		return new String[]{"KEYFIELD"};
	}

	/**
	 * The initial value is 500. The starting required, editable and enabled flags come from the
	 * saved SEARCHABLE_IMMEDIATELY value, which counts as false when unset.
	 */
	private static void addBatchSizeParameter(String groupKey,
			OperationConfigurator configurator) {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("PutDocumentOperationFactory.param.batch.size.label"));
		constraint.setShortcut("B");
		constraint.setDescription(Messages.getString("PutDocumentOperationFactory.param.batch.size.desc"));
		constraint.setInitialValue("500");
		boolean isSearchableImmediately = configurator.getConfiguration()
				.getValue("SEARCHABLE_IMMEDIATELY").toBoolean(false);
		constraint.setRequired(!isSearchableImmediately);
		constraint.setEditable(!isSearchableImmediately);
		constraint.setEnabled(!isSearchableImmediately);

		// パラメータの設定処理
		SimpleParameter parameter = new SimpleParameter("BATCH_SIZE", constraint);
		// バリデータの設定処理
		parameter.setVerifier(new Verifier() {
			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				OperationConfigurator operationConfigurator = (OperationConfigurator)configurator;
				SimpleParameter searchableImmediatelyParam = (SimpleParameter)operationConfigurator.getParameter("SEARCHABLE_IMMEDIATELY");
				boolean isSearchableImmediately = Boolean.parseBoolean(searchableImmediatelyParam.getCurrentValue());
				if (!isSearchableImmediately) {
					// A value that contains a variable reference is accepted without the numeric
					// check.
					if (VariableUtil.isVariableIncluded(value)) {
						return;
					}
					// For example, "500" passes, "abc" fails the format check and "0" fails the
					// range check. The -1 is never used, because a parse failure throws.
					int batchSize = -1;
					try {
						batchSize = Integer.parseInt(value);
					} catch (NumberFormatException e) {
						throw new InvalidPropertyConfigurationException(Messages.getString("PutDocumentOperationFactory.exception.batch.size.number.format.is.invalid.msg"), e);
					}
					if (batchSize < 1) {
						throw new InvalidPropertyConfigurationException(Messages.getString("PutDocumentOperationFactory.exception.batch.size.outsides.range.msg"));
					}
				}
			}
		});
		configurator.addSimpleParameter(groupKey, parameter);
	}

	/**
	 * Changes to this checkbox reach SearchableImmediatelyParameterObserver, which is attached
	 * under the same key in createOperationConfigurator.
	 */
	private static void addSearchableImmediatelyParameter(String groupKey, OperationConfigurator configurator) {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutDocumentOperationFactory.param.searchable.immediately.label"));
		constraint.setShortcut("M");
		constraint.setDescription(Messages.getString("PutDocumentOperationFactory.param.searchable.immediately.desc"));
		configurator.addSimpleParameter(groupKey, "SEARCHABLE_IMMEDIATELY", constraint);
	}

	// バッチサイズの有効性切替のためのパラメータオブザーバークラス
	private static class SearchableImmediatelyParameterObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateBatchSizeEnabled((OperationConfigurator)configurator);
		}
	}

	/**
	 * Sets all three flags of BATCH_SIZE together to the opposite of the saved checkbox value. It
	 * returns "BATCH_SIZE" so the configurator redraws that parameter. It is used both at setup
	 * and on every checkbox change.
	 */
	private static String[] updateBatchSizeEnabled(OperationConfigurator configurator) {
		SimpleParameter batchSizeParameter = (SimpleParameter)configurator.getParameter("BATCH_SIZE");
		boolean isSearchableImmediately = configurator.getConfiguration()
				.getValue("SEARCHABLE_IMMEDIATELY").toBoolean();
		batchSizeParameter.getConstraint().setRequired(!isSearchableImmediately);
		batchSizeParameter.getConstraint().setEditable(!isSearchableImmediately);
		batchSizeParameter.getConstraint().setEnabled(!isSearchableImmediately);
		return new String[]{"BATCH_SIZE"};
	}

	/**
	 * Maps each schema row type to an input column type: int to int, int64 to long, float, double,
	 * string, and datetime to date. Any other type throws IllegalStateException, which stops the
	 * creation of the input/output description.
	 */
	private static void addInputValueConstraint(OperationIO io,
			OperationConfiguration conf) {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
		int length = conf.getTable("SCHEMA_TABLE").getRowCount();
		for (int i = 0; i < length; i++) {
			String name = conf.getTable("SCHEMA_TABLE").getValue(i, 0).toString();
			String type = conf.getTable("SCHEMA_TABLE").getValue(i, 1).toString();

			if (type.equals("int")) {
				schemaGenerator.addIntColumn(name);
			} else if (type.equals("int64")) {
				schemaGenerator.addLongColumn(name);
			} else if (type.equals("float")) {
				schemaGenerator.addFloatColumn(name);
			} else if (type.equals("double")) {
				schemaGenerator.addDoubleColumn(name);
			} else if (type.equals("string")) {
				schemaGenerator.addStringColumn(name);
			} else if (type.equals("datetime")) {
				schemaGenerator.addDateColumn(name);
			} else {
				throw new IllegalStateException(
						Messages.getString("PutDocumentOperationFactory.exception.this.type.is.not.supported.msg", type));
			}
		}
		input.setSchema(schemaGenerator.generateXMLSchema());
		io.addInput(input);
	}

	/**
	 * The resource is found by the name saved under CONNECTION. A missing resource gives
	 * ResourceNotFoundException, and errors from the accessor pass through. Both callers catch
	 * whatever is thrown.
	 */
	private static SedueSchema getRemoteSchema(
			OperationConfigurator configurator) throws Exception {
		OperationContext context = configurator.getContext();
		String resourceName = configurator.getConfiguration().getValue("CONNECTION").toString();
		SedueResource resource = (SedueResource) context.getResource(resourceName);
		if (resource == null) {
			throw new ResourceNotFoundException(resourceName);
		}
		return resource.getAccessor().getSchema();
	}

	/**
	 * Rebuilds a SedueSchema from the saved table, in row order, reading the name from column 0
	 * and the type from column 1. Zero rows give an empty schema.
	 */
	static SedueSchema toSedueSchema(Configuration.Table schemaTable) {
		List<SedueColumnInfo> sedueColumnInfoList = new ArrayList<SedueColumnInfo>();
		int length = schemaTable.getRowCount();
		for (int i = 0; i < length; i++) {
			String fieldName = schemaTable.getValue(i, 0).toString();
			String fieldType = schemaTable.getValue(i, 1).toString();
			sedueColumnInfoList.add(new SedueColumnInfo(fieldName, fieldType));
		}
		return new SedueSchema(sedueColumnInfoList
				.toArray(new SedueColumnInfo[sedueColumnInfoList.size()]));
	}
}
