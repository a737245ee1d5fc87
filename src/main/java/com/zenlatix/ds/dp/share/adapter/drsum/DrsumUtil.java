/*
 * Static helpers for the adapter that build the parameters its operations expose and read their
 * configuration back. The parameters are a refresh action, three checkboxes, a sort-encode choice,
 * a hidden table map and an update-count output. The reading side turns configuration into
 * condition fields, summary names and column names. The hidden map from
 * createHiddenTableTypeParameter is the table isDistributor scans, and the drop-table checkbox
 * takes its enabled state from the value under KEY_SUPPORT_CREATE_TABLE, so those keys must stay
 * in step. Other helpers encode a definition name and clamp a decimal scale into range.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.net.MalformedURLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DrsumUtil {

	private static final String REFRESH_SCHEMA_LABEL = Messages
			.getString("RefreshSchemaAction.Label"); //$NON-NLS-1$

	private static final String REFRESH_CONNECTION_LABEL = Messages
			.getString("RefreshConnectionAction.Label"); //$NON-NLS-1$

	private static final String REFRESH_SCHEMA_DESCRIPTION = Messages
			.getString("DrsumUtil.2"); //$NON-NLS-1$

	private static final String REFRESH_CONNECTION_DESCRIPTION = Messages
			.getString("DrsumUtil.3"); //$NON-NLS-1$

	public static final String REFRESH_SCHEMA_ACTION_LABEL = Messages.getString("DrsumUtil.4");
	
	public static final String REFRESH_CONNECTION_ACTION_LABEL = Messages.getString("DrsumUtil.5");
	
	/**
	 * One shortcut letter serves both refresh variants; only the label and description differ
	 * between them.
	 */
	private static final String REFRESH_SHORTCUT = "H"; //$NON-NLS-1$

	public static final String KEY_CONNECTION = "CONNECTION"; //$NON-NLS-1$
	
	public static final String KEY_REFRESH = "REFRESH";
	
	public static final String KEY_DELETE_RECORD = "DELETE_RECORD";
	
	/**
	 * The stored key is "IS_REFRESH", not a name matching the constant; createDropTableCheckBox
	 * reads the value back under this same key.
	 */
	public static final String KEY_SUPPORT_CREATE_TABLE = "IS_REFRESH";
	
	public static final String KEY_DROP_TABLE = "DROP_TABLE";

	public static final String KEY_SORT_ENCODE = "SORT_ENCODE";

	public static final String KEY_HIDDEN_TABLE_MAP = "HIDDEN_TABLE_MAP";

	public static final String KEY_HIDDEN_TABLE_NAME = "HIDDEN_TABLE_NAME";

	public static final String KEY_HIDDEN_TABLE_TYPE = "HIDDEN_TABLE_TYPE";

	public static final int VARCHAR_PRECISION_NONE = 0;

	public static final int VARCHAR_PRECISION_MIN = 1;

	public static final int VARCHAR_PRECISION_MAX = 255;

	/**
	 * Held as a String, unlike the int bounds around it.
	 */
	public static final String VARCHAR_PRECISION_REALMAX = "65535";

	public static final int NUMERIC_PRECISION_MIN = 0;

	public static final int NUMERIC_PRECISION_MAX = 33;

	public static final int NUMERIC_SCALE_MIN = 0;

	/**
	 * Scale bounds used by convertEnableScale; any scale outside 0..31 is replaced by 0.
	 */
	public static final int NUMERIC_SCALE_MAX = 31;

	public static final String OUTPUT_KEY_UPDATE_RECORD_COUNT = "update_record_count";

	/**
	 * Selects the label and description pair in createRefresh; any other value leaves both unset.
	 */
	protected static final int REFRESH_TYPE_SCHEMA			= 0;

	protected static final int REFRESH_TYPE_CONNECTION		= 1;

	/**
	 * Encodes the name with EqualReplaceWriter using the MS932 charset, then rejects the encoded
	 * result if it holds a pipe, surfacing as a MalformedURLException.
	 */
	static String chgDefineName(String defineName) throws Exception {
		EqualReplaceWriter encode64 = new EqualReplaceWriter(defineName,
				"MS932");
		String encodeDefineVal = encode64.encode();

		// check URL character
		checkUrlChar(encodeDefineVal);

		return encodeDefineVal;
	}

	/**
	 * Returns false when the hidden map is absent or no row's name matches; tableName must be
	 * non-null, and a matched type must parse as an int or NumberFormatException is thrown.
	 */
	static boolean isDistributor(DrsumConnectionResource resource,
			String tableName, OperationConfiguration conf) {

		Configuration.Table tableMap = conf.getTable(KEY_HIDDEN_TABLE_MAP);
		if (tableMap == null)
			return false;

		int rowCount = tableMap.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String hiddenTableName = tableMap.getValue(i, KEY_HIDDEN_TABLE_NAME)
					.toString();
			if (tableName.equals(hiddenTableName)) {
				String tableType = tableMap.getValue(i, KEY_HIDDEN_TABLE_TYPE)
						.toString();
				// Only the first matching row counts; later rows with the same name are never
				// read.
				return resource.isDistributor(Integer.parseInt(tableType));
			}
		}

		return false;
	}

	/**
	 * Each row must have at least four entries in the order name, value, type, flag; a null table
	 * gives an empty array rather than an exception.
	 */
	static ConditionField[] getCondition(String[][] conditionTable)
			throws Exception {

		int length = 0;
		if (conditionTable != null) {
			length = conditionTable.length;
		}
		ConditionField[] conditionFields = new ConditionField[length];

		for (int i = 0; i < conditionFields.length; i++) {
			String name = conditionTable[i][0];
			String value = conditionTable[i][1];
			String type = conditionTable[i][2];
			String isJapanese = conditionTable[i][3];

			conditionFields[i] = new ConditionField(name, value, type,
					isJapanese);
		}

		return conditionFields;
	}

	/**
	 * Keeps only the first entry of each row, so a table with rows {"A",...} and {"B",...} yields
	 * {"A","B"}; null gives an empty array.
	 */
	static String[] getSummary(String[][] editTable) throws Exception {

		int editTableLength = 0;
		if (editTable != null) {
			editTableLength = editTable.length;
		}
		String[] summaryItems = new String[editTableLength];

		for (int i = 0; i < summaryItems.length; i++) {
			String name = editTable[i][0];

			summaryItems[i] = name;
		}

		return summaryItems;
	}

	/**
	 * Takes column 0 of each row of the COLUMNS table, in row order; the table is fetched again
	 * for every row.
	 */
	static String[] getFormatColumnNames(OperationConfiguration conf) {
		int columnCount = conf.getTable("COLUMNS").getRowCount();
		String[] columnNames = new String[columnCount];

		int length = columnNames.length;
		for (int i = 0; i < length; i++) {
			columnNames[i] = conf.getTable("COLUMNS").getValue(i, 0).toString();
		}

		return columnNames;
	}

	/**
	 * Only the pipe character is checked; every other character passes.
	 */
	private static void checkUrlChar(String url) throws Exception {

		int index = url.indexOf("|"); //$NON-NLS-1$
		if (index != -1) {
			throw new MalformedURLException(Messages
					.getString("msg.error.invalid.character")); //$NON-NLS-1$
		}
	}

	/**
	 * Null input yields an empty array; otherwise one Item per column, named by getName, in input
	 * order.
	 */
	static Item[] translateColumnObjects(ColumnObject[] columns) {
		if (columns == null) {
			return new Item[0];
		}

		List<Item> items = new ArrayList<Item>();
		for (ColumnObject name : columns) {
			Item item = new Item(name.getName());
			items.add(item);
		}

		return items.toArray(new Item[0]);
	}
	
	/**
	 * The action starts disabled; a refreshType that is neither constant gives an action with no
	 * label or description.
	 */
	public static ActionParameter createRefresh(int refreshType) {
		ActionConstraint action = new ActionConstraint();
		action.setRequired(false);
		action.setShortcut(REFRESH_SHORTCUT);
		action.setEnabled(false);
		
		if(refreshType == REFRESH_TYPE_SCHEMA) {
			action.setLabel(REFRESH_SCHEMA_LABEL);
			action.setDescription(REFRESH_SCHEMA_DESCRIPTION);			
		} else if (refreshType == REFRESH_TYPE_CONNECTION) {
			action.setLabel(REFRESH_CONNECTION_LABEL);
			action.setDescription(REFRESH_CONNECTION_DESCRIPTION);						
		}
			
		return new ActionParameter(KEY_REFRESH, action);
	}
	
	public static SimpleParameter createDeleteRecordTable() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("DrsumUtil.prop.delete.record.label"));
		constraint.setShortcut("e");
		constraint.setDescription(Messages.getString("DrsumUtil.prop.delete.record.desc"));
		constraint.setChecked(false);
		return new SimpleParameter(KEY_DELETE_RECORD, constraint);
	}
	
	public static SimpleParameter createSupportCreateTable() {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("SupportCreateTableConstraint.Label"));
		constraint.setShortcut("c");
		constraint.setDescription(Messages.getString("SupportCreateTableConstraint.Desc"));
		constraint.setChecked(false);
		return new SimpleParameter(KEY_SUPPORT_CREATE_TABLE, constraint);
	}
	
	/**
	 * Enabled only when the create-table checkbox value is true; toBoolean(false) makes an unset
	 * value count as false.
	 */
	public static SimpleParameter createDropTableCheckBox(OperationConfiguration conf) {
		CheckBox constraint = new CheckBox();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString("DropTableCheckBoxConstraint.Label"));
		constraint.setDescription(Messages.getString("DropTableCheckBoxConstraint.Desc"));
		constraint.setShortcut("p");
		// Indented one level under the create-table checkbox it depends on.
		constraint.setIndentDepth(1);
		constraint.setChecked(false);
		constraint.setEnabled(conf.getValue(DrsumUtil.KEY_SUPPORT_CREATE_TABLE).toBoolean(false));
		return new SimpleParameter(KEY_DROP_TABLE, constraint);
	}

	public static SimpleParameter createSortEncodeParamaeter() {
		return new SimpleParameter(KEY_SORT_ENCODE, new SortEncodeMulti());
	}

	/**
	 * Builds an invisible table whose two fill-in columns carry the name and type keys that
	 * isDistributor looks up by row.
	 */
	public static TableParameter createHiddenTableTypeParameter() {

		TableConstraint constraint = new TableConstraint();
		constraint.setVisible(false);
		
		TableParameter tableMapParam = new TableParameter(KEY_HIDDEN_TABLE_MAP, constraint);
		TableColumn nameColumn = new TableColumn(KEY_HIDDEN_TABLE_NAME, new Fillin());
		TableColumn typeColumn = new TableColumn(KEY_HIDDEN_TABLE_TYPE, new Fillin());

		tableMapParam.addColumn(nameColumn);
		tableMapParam.addColumn(typeColumn);

		return tableMapParam;
	}
	
	public static IntegerOutput createUpdateRecordCountConstraint() {
		return new IntegerOutput(OUTPUT_KEY_UPDATE_RECORD_COUNT);
	}
	
	/**
	 * For DECIMAL and NUMERIC, a null or blank scale becomes "0", a scale in 0..31 is returned as
	 * given, and any other becomes "0". For example "5" stays "5", while "40" and "-1" both give
	 * "0". Every other type returns scaleString unchanged, null included. jdbcTypeString must
	 * parse as an int.
	 */
	public static String convertEnableScale(String jdbcTypeString,String scaleString){
		int jdbcType = Integer.parseInt(jdbcTypeString);

		switch (jdbcType) {
		case Types.DECIMAL:
		case Types.NUMERIC:
			if (scaleString == null || scaleString.trim().equals("")) {
				return String.valueOf(DrsumUtil.NUMERIC_SCALE_MIN);
			}

			// The trim above applies only to the blank check, so " 7" reaches parseInt untrimmed
			// and throws NumberFormatException, as does any non-numeric scale.
			int scale = Integer.parseInt(scaleString);
			if (DrsumUtil.NUMERIC_SCALE_MIN <= scale &&
					scale <= DrsumUtil.NUMERIC_SCALE_MAX) {
				return scaleString;
			}
			return String.valueOf(DrsumUtil.NUMERIC_SCALE_MIN);

		default:
			return scaleString;
		}

	}	
}
