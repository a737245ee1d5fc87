/*
 * Builds the settings screen, metadata and output description for an operation that reads rows
 * from a Google Sheets sheet. createOperationConfigurator registers the resource, folder, file and
 * sheet parameters with their refresh actions and observers from the base factory, then
 * setupParams adds the start/end condition group and the read-option group. Several parameters set
 * their enabled or visible state from values already stored in the OperationConfiguration, and
 * observers recompute that state when START_ENABLED, START_METHOD or END_ENABLED change.
 * createOperationIO derives the XML output schema from the COLUMNS table, so each column
 * definition row becomes one string column of the output.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.google.apps.sheets.spi.CellAddressConverter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * 
 * シートデータを取得する操作
 * 
 */
public class GetSheetDataOperationFactory extends GoogleSheetsOperationFactory {

	/**
	 * Passed to the superclass constructor and reused as the metadata base name, so both stay the
	 * same string.
	 */
	public static final String OPERATION_NAME = "get_sheet_data";
	
	public GetSheetDataOperationFactory() {
		super(OPERATION_NAME);
	}

	/**
	 * Each action handler is registered under a key string, and each observer under the name of
	 * the parameter it watches, so these strings must match the names used by the parameter
	 * builders.
	 */
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);

		// The sheet and refresh-schema parameters are built from the configurator's configuration,
		// while the other builders receive conf directly.
		OperationConfiguration configuration = configurator.getConfiguration();
		// resource
		configurator.addResourceParameter(createResourceParameter());
		// refresh folder action
		configurator.addActionParameter(createRefreshFoldersActionParameter());
		// refresh folder action handler
		configurator.setActionHandler("REFRESH_FOLDERS",
				new GoogleSheetsOperationFactory.RefreshFoldersActionHandler());
		configurator.addSimpleParameter(createFolderPathParameter());
		configurator.setObserver("FOLDER_PATH", new GoogleSheetsOperationFactory.FolderPathParameterObserver());
		configurator.addActionParameter(createRefreshFilesActionParameter());
		configurator.setActionHandler("REFRESH_FILES",
				new GoogleSheetsOperationFactory.RefreshFilesActionHandler());
		configurator.addSimpleParameter(createFileNameParameter());
		configurator.setObserver("FILE_NAME", new GoogleSheetsOperationFactory.FileNameParameterObserver());
		// refresh sheet name action
		configurator.addActionParameter(createRefreshSheetsActionParameter(conf));
		// refresh sheet name action handler
		configurator
				.setActionHandler(
						"REFRESH_SHEETS",
						new GoogleSheetsOperationFactory.RefreshSheetsActionHandler());

		// sheet name
		configurator.addSimpleParameter(createSheetParameter(context, configuration));
		// columns
		configurator.addTableParameter(createFormatTableParameter());

		// refresh format action
		configurator
				.addActionParameter(createRefreshSchemaActionParameterForGetData(configuration));
		// refresh format action handler
		configurator.setActionHandler("GET_REFRESH_SCHEMA",
				new GoogleSheetsOperationFactory.RefreshSchemaActionHandler("GET_REFRESH_SCHEMA"));

		// updateParams runs once here, so the parameters it controls start in a state that matches
		// the stored resource rather than waiting for the resource to change.
		ResourceParameterObserver resourceParameterObserver = new ResourceParameterObserver();
		resourceParameterObserver.updateParams(configurator);
		configurator.setObserver("RESOURCE", resourceParameterObserver);
		// Uses the same "GET_REFRESH_SCHEMA" key as the refresh-schema action handler registered
		// above.
		configurator.setObserver("SHEET_NAME", new SheetNameObserver("GET_REFRESH_SCHEMA"));

		// The condition and read-option groups are added after the sheet and column parameters.
		setupParams(configurator, conf, context);

		return configurator;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);

		metaData.setLabel(Messages.getString("GetSheetDataOperationFactory.operation.label"));
		metaData.setBaseName(OPERATION_NAME);
		// Schema editing is turned off because getOutput derives the output schema from the
		// COLUMNS table.
		metaData.setEditSchemaSupported(false);
		metaData.setPSPSupported(true);

		return metaData;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// Outputs come first, and the error constraint is added to the same OperationIO
		// afterwards.
		io.addOutput(getOutput(conf));

		IOConstraint.addErrorConstraint(io);

		return io;
	}

	/**
	 * パラメータを構成する。
	 * 
	 * @param configurator
	 * @param conf
	 * @param context
	 * @throws Exception
	 */
	private void setupParams(OperationConfigurator configurator,
			OperationConfiguration conf, OperationContext context)
			throws Exception {

		// START_END_GROUP holds the start checkbox, the start method choice, the two alternative
		// start inputs, the end checkbox and the end condition table, in that order.
		configurator.addGroup(new ParameterGroup("START_END_GROUP", Messages.getString("GetSheetDataOperationFactory.group.condition")));
		configurator.addSimpleParameter("START_END_GROUP",
				createStartEnabledParameter());
		configurator.addSimpleParameter("START_END_GROUP",
				createStartMethodParameter(conf));
		configurator.addSimpleParameter("START_END_GROUP",
				createStartCellParameter(conf));
		configurator.addSimpleParameter("START_END_GROUP",
				createStartStringCellParameter(conf));

		configurator.addSimpleParameter("START_END_GROUP",
				createEndEnabledParameter());
		configurator.addTableParameter("START_END_GROUP",
				createEndCondParameter(conf));
		configurator.addGroup(new ParameterGroup("READ_OPTION_GROUP", Messages.getString("GetSheetDataOperationFactory.group.read")));
		configurator.addSimpleParameter("READ_OPTION_GROUP",
				createSkipFirstLineParameter());

		// The two start observers come from the base factory, while EndEnabledObserver is defined
		// at the end of this class.
		configurator.setObserver("START_ENABLED", new GoogleSheetsOperationFactory.StartEnabledObserver());
		configurator.setObserver("START_METHOD", new GoogleSheetsOperationFactory.StartMethodObserver());
		configurator.setObserver("END_ENABLED", new EndEnabledObserver());

		XmlFrameworkConstraints.addTableDataParameter(configurator);
	}

	/**
	 * 開始条件を行うかのチェックボックス
	 * @return
	 */
	private static SimpleParameter createStartEnabledParameter() {
		final CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("GetSheetDataOperationFactory.param.startConditionEnabled.label"));
		constraint.setShortcut("S"); //$NON-NLS-1$
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("GetSheetDataOperationFactory.param.startConditionEnabled.desc"));
		return new SimpleParameter("START_ENABLED", constraint);
	}

	/**
	 * 開始行をセルアドレスで決めるか、文字列で決めるかを選択するコンボボックス
	 * @return
	 */
	private static SimpleParameter createStartMethodParameter(OperationConfiguration conf) {
		final Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("GetSheetDataOperationFactory.param.startMethod.label"));
		constraint.setLabelPosition(1);
		constraint.setShortcut("T"); //$NON-NLS-1$
		constraint.setStyle(1);
		// Item values come from StartMethod, which is the same enum the START_CELL and
		// START_STRING builders use to decide visibility.
		final Item item0 = new Item(StartMethod.MATCH_STRING.getValue(), Messages.getString("GetSheetDataOperationFactory.param.startMethod.startString.label"));
		final Item item1 = new Item(StartMethod.SPEC_CELL_ADDR.getValue(), Messages.getString("GetSheetDataOperationFactory.param.startMethod.startCellAddress.label"));
		constraint.setItems(new Item[] { item0, item1 });
		constraint.setDescription(Messages.getString("GetSheetDataOperationFactory.param.startMethod.desc"));

		// The method choice is enabled only when the stored START_ENABLED string parses as true,
		// case-insensitively, so "TRUE" enables it and "yes" or an empty string disables it.
		final String value = conf.getValue("START_ENABLED").toString();
		if (value != null) {
			if (Boolean.parseBoolean(value)) {
				constraint.setEnabled(true);
			} else {
				constraint.setEnabled(false);
			}
		}

		return new SimpleParameter("START_METHOD", constraint);
	}

	/**
	 * 開始行セルアドレスを入力するテキストボックス
	 * @return
	 */
	private static SimpleParameter createStartCellParameter(OperationConfiguration conf) {
		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("GetSheetDataOperationFactory.param.startCellAddress.label"));
		constraint.setShortcut("L"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("GetSheetDataOperationFactory.param.startCellAddress.desc"));

		// START_CELL is enabled from START_ENABLED and is visible only when the stored method is a
		// cell address, the reverse of START_STRING, so only one of the two start inputs shows.
		final String enabled = conf.getValue("START_ENABLED").toString();
		final String method = conf.getValue("START_METHOD").toString();

		if (enabled != null) {
			if (Boolean.parseBoolean(enabled)) {
				constraint.setEnabled(true);
			} else {
				constraint.setEnabled(false);
			}
		}
		if (method != null) {
			if (StartMethod.isCellAddr(method)) {
				constraint.setVisible(true);
			} else {
				constraint.setVisible(false);
			}
		} 

		final SimpleParameter parameter = new SimpleParameter("START_CELL", constraint);
		// The verifier reads START_ENABLED and START_METHOD from the configurator's current values
		// instead of the conf captured at build time, so it judges the value against the other
		// fields as they are now set.
		parameter.setVerifier(new Verifier() {
			public void verify(final String newValue, final Configurator configurator) throws Exception {
				// 開始行を指定するの場合だけ、チェックを行う。
				final String startEnabledValue = ((SimpleParameter) configurator
						.getParameter("START_ENABLED"))
						.getCurrentValue();
				final String startMethodValue = ((SimpleParameter) configurator
						.getParameter("START_METHOD"))
						.getCurrentValue();
				// When the start condition is off or the method is a string match, any text is
				// accepted, because the cell address is not used in those cases.
				if (Boolean.parseBoolean(startEnabledValue)
						&& StartMethod.isCellAddr(startMethodValue)) {
					// A value that contains a variable is accepted without being parsed as a cell
					// address.
					if (VariableUtil.isVariableIncluded(newValue)) {
						return;
					}
					try {
						CellAddressConverter.convert(newValue);
					} catch (Exception e) {
						// Any parse failure from CellAddressConverter is rethrown as
						// InvalidPropertyConfigurationException, keeping the original message and
						// cause.
						throw new InvalidPropertyConfigurationException(e.getMessage(), e);
					}
				}
			}
		});
		
		return parameter;
	}

	/**
	 * 開始行文字列で指定する場合の入力テキストエリア
	 * @return
	 */
	private static SimpleParameter createStartStringCellParameter(OperationConfiguration conf) {
		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("GetSheetDataOperationFactory.param.startString.label"));
		constraint.setShortcut("C"); //$NON-NLS-1$
		constraint.setDescription(Messages.getString("GetSheetDataOperationFactory.param.startString.desc"));

		final String enabled = conf.getValue("START_ENABLED").toString();
		final String method = conf.getValue("START_METHOD").toString();

		if (enabled != null) {
			if (Boolean.parseBoolean(enabled)) {
				constraint.setEnabled(true);
			} else {
				constraint.setEnabled(false);
			}
		}
		// Visibility is the opposite of START_CELL: the string input shows for any method that
		// StartMethod.isCellAddr rejects.
		if (method != null) {
			if (StartMethod.isCellAddr(method)) {
				constraint.setVisible(false);
			} else {
				constraint.setVisible(true);
			}
		}

		return new SimpleParameter("START_STRING", constraint);
	}


	/**
	 * 終了条件を行うかのチェックボックス
	 * @return
	 */
	private static SimpleParameter createEndEnabledParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("GetSheetDataOperationFactory.param.endEnabled.label"));
		constraint.setShortcut("E"); //$NON-NLS-1$
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("GetSheetDataOperationFactory.param.endEnabled.desc"));
		return new SimpleParameter("END_ENABLED", constraint);
	}

	/**
	 * 終了行条件を入力するテーブル
	 * @return
	 */
	private static TableParameter createEndCondParameter(OperationConfiguration conf) {
		// END_COND holds one end rule per row, built from four columns: a required column name
		// chosen from the COLUMNS definitions, an optional row number, an optional value, and a
		// required AND/OR connector.
		final TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("GetSheetDataOperationFactory.param.endCondition.label"));
		constraint.setDescription(Messages.getString("GetSheetDataOperationFactory.param.endCondition.desc"));
		constraint.setRowLabelEnabled(true);

		final TableParameter parameter = new TableParameter("END_COND", constraint);

		// The choices for this column are left empty here and filled by setupEndCondParam from the
		// COLUMNS table.
		final TableColumn labelColumn = new TableColumn("END_COLUMN_NAME", new Multi());
		labelColumn.getConstraint().setLabel(Messages.getString("GetSheetDataOperationFactory.param.endColumnName.label"));
		labelColumn.getConstraint().setRequired(true);
		parameter.addColumn(labelColumn);

		FillinMulti rowOrColumnConstraint = new FillinMulti();
		final Item item01 = new Item("", "");
		final Item item02 = new Item("end.rownumber", Messages.getString("GetSheetDataOperationFactory.param.endColumnName.notSpecified.value"));
		rowOrColumnConstraint.setItems(new Item[] { item01, item02 });
		// A new row starts with the "end.rownumber" item selected, not the blank item.
		rowOrColumnConstraint.setInitialValue(item02.getValue());
		
		TableColumn labelColumn2 = new TableColumn("ROW_NUMBER", rowOrColumnConstraint);
		labelColumn2.getConstraint().setLabel(Messages.getString("GetSheetDataOperationFactory.param.rowNumber.label"));
		labelColumn2.getConstraint().setRequired(false);
		parameter.addColumn(labelColumn2);

		FillinMulti rowWidthConstrait = new FillinMulti();
		final Item item03 = new Item("", "");
		final Item item04 = new Item("end.condvalue", Messages.getString("GetSheetDataOperationFactory.param.rowNumber.notSpecified.value"));
		rowWidthConstrait.setItems(new Item[] { item03, item04 });
		// Unlike the row-number column, a new row starts with the blank item selected here.
		rowWidthConstrait.setInitialValue(item03.getValue());

		TableColumn labelColumn3 = new TableColumn("COND_VALUE", rowWidthConstrait);
		labelColumn3.getConstraint().setLabel(Messages.getString("GetSheetDataOperationFactory.param.endValue.label"));
		labelColumn3.getConstraint().setRequired(false);
		parameter.addColumn(labelColumn3);


		Multi andOrConstraint = new Multi();
		final Item item1 = new Item("key.and", Messages.getString("GetSheetDataOperationFactory.param.endLogic.and.value"));
		final Item item2 = new Item("key.or", Messages.getString("GetSheetDataOperationFactory.param.endLogic.or.value"));
		andOrConstraint.setItems(new Item[] { item1, item2 });
		// A new row defaults to "key.and".
		andOrConstraint.setInitialValue(item1.getValue());

		TableColumn labelColumn4 = new TableColumn("AND_OR", andOrConstraint);
		labelColumn4.getConstraint().setLabel(Messages.getString("GetSheetDataOperationFactory.param.endLogic.label"));
		labelColumn4.getConstraint().setRequired(true);
		parameter.addColumn(labelColumn4);

		// The column-name choices are based on the stored COLUMNS table, and the enabled state on
		// the stored END_ENABLED value, at the time the configurator is built.
		final String[][] format = conf.getTable("COLUMNS").toStringArray();
		final String endEnabled = conf.getValue("END_ENABLED").toString();
		setupEndCondParam(constraint, labelColumn, format, endEnabled);
		
		return parameter;
	}

	/**
	 * 終了条件テーブルの有効状態と列名の選択項目を設定する
	 * @param constraint
	 * @param columnNamesColumn
	 * @param format
	 * @param enabled
	 */
	private static void setupEndCondParam(final TableConstraint constraint,
			final TableColumn columnNamesColumn, final String[][] format,
			final String enabled) {
		// 有効無効の状態を設定する
		if (Boolean.parseBoolean(enabled)) {
			// Choices are rebuilt only when the end condition is enabled; when it is disabled, the
			// table is greyed out and its previous choices are left unchanged.
			setupEndCondColumnNameItems(columnNamesColumn, format);
			constraint.setEnabled(true);
		} else {
			constraint.setEnabled(false);
		}
	}

	/**
	 * 列定義の各行の列名を終了条件の選択項目にする
	 * @param columnNamesColumn
	 * @param format
	 */
	private static void setupEndCondColumnNameItems(final TableColumn columnNamesColumn,
			final String[][] format) {
		// 選択項目を設定する
		final Item[] endCondColumnNames = new Item[format.length];
		// Each COLUMNS row becomes one choice, taken from element 0 of the row. For example, rows
		// {"id", …} and {"name", …} give the choices "id" and "name", and an empty table gives no
		// choices.
		int i = 0;
		for (final String[] column : format) {
			endCondColumnNames[i++] = new Item(column[0]);
		}
		columnNamesColumn.getConstraint().setItems(endCondColumnNames);
	}


	/**
	 * 1行目をヘッダとみなすか
	 * @return
	 */
	private static SimpleParameter createSkipFirstLineParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("GetSheetDataOperationFactory.param.skipFirstRow.label"));
		constraint.setShortcut("S"); //$NON-NLS-1$
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("GetSheetDataOperationFactory.param.skipFirstRow.desc"));
		return new SimpleParameter("SKIP_FIRST_LINE", constraint);
	}

	/**
	 * The order of the four outputs is fixed: main XML data, row count, folder path, then file
	 * name.
	 */
	private static OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception{
		// mainData
		XMLOutput mainData = IOConstraint.createXmlOutputConstraint();
		IntegerOutput outputCount = IOConstraint.createCountOutputConstraint();
		StringOutput outputFolderPath = new StringOutput("folderPath");
		StringOutput outputFileName = new StringOutput("fileName");
		
		// Get schema from columns table
		Configuration.Table format = conf.getTable("COLUMNS");

		// The array size matches the number of COLUMNS rows, so a table with zero rows produces a
		// schema with no columns.
		String[] columnNames = new String[format.getRowCount()];
		int count = format.getRowCount();
		for (int i = 0; i < count; i++) {
			// The order of COLUMN_NAME values is kept, so the output columns follow the row order
			// of the COLUMNS table.
			columnNames[i] = format.getValue(i, "COLUMN_NAME").toString();
		}

		String schema = createInXMLSchema(columnNames);
		mainData.setSchema(schema);

		return new OutputValueConstraint[] { mainData, outputCount, outputFolderPath, outputFileName };
	}

	/**
	 * Each name is added as a string column in array order, and a null array yields a schema with
	 * no columns.
	 */
	private static String createInXMLSchema(String[] columnNames) {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		if (columnNames != null) {
			for (String columnName : columnNames) {
				generator.addStringColumn(columnName);
			}
		}
		return generator.generateXMLSchema();
	}

	/**
	 * 終了条件を行うかのオブザーバクラス
	 *
	 */
	private static class EndEnabledObserver implements ParameterObserver {

		/**
		 * Triggered when END_ENABLED changes; it reapplies the same rule that
		 * createEndCondParameter uses at build time.
		 */
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			final SimpleParameter endEnabledParam = (SimpleParameter) parameter;

			final String endEnabled = endEnabledParam.getCurrentValue();

			final TableParameter formatParam = (TableParameter) configurator.getParameter("COLUMNS");
			final TableParameter endCondParam = (TableParameter) configurator.getParameter("END_COND");
			final TableColumn columnNamesColumn = endCondParam.getColumn("END_COLUMN_NAME");
			
			// Uses the current, possibly unsaved, COLUMNS values rather than the stored
			// configuration, so the end-condition choices follow edits to the column table.
			final String[][] format = formatParam.getCurrentValues();
			setupEndCondParam(endCondParam.getConstraint(), columnNamesColumn, format, endEnabled);
			// Names END_COND as the only parameter this change has altered.
			return new String[] { "END_COND" };
		}
	}
}
