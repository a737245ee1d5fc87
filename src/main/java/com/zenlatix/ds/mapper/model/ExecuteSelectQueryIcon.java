package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.io.Serializable;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Mapper icon that emits an executeSelectQuery(...) call for each compiler path. The call is built
 * from a reference name, a SQL query, a no-such-record mode and substitute, and one input
 * expression plus one type per input link. The inputCount field drives the number of input link
 * points: a listener registered in the constructor adds or removes link points and resets their
 * handler types whenever the count changes. Instance paths read the icon's fields, while the
 * static file-optimizer methods read the same values from a string map. Both feed one static
 * builder that joins the parts with commas.
 */
public final class ExecuteSelectQueryIcon extends ExpressionIcon {

	public static final String FIELD_INPUT_COUNT = "inputCount";
	public static final String FIELD_REFERENCE_NAME = "referenceName";
	public static final String FIELD_QUERY = "query";
	public static final String FIELD_TABLE_PARAMETERS = "tableParameters";
	public static final String FIELD_TABLE_COLUMN_NAMES = "tableColumnNames";
	public static final String FIELD_TABLE_COLUMN_TYPES = "tableColumnTypes";
	public static final String FIELD_NO_SUCH_RECORD_MODE = "noSuchRecordMode";
	public static final String FIELD_NO_SUCH_RECORD_SUBSTITUTE = "noSuchRecordSubstitute";
	public static final String NO_SUCH_RECORD_EXCEPTION = "exception";
	public static final String NO_SUCH_RECORD_SUBSTITUTE = "substitute";

	/**
	 * Starts at 0, so a new icon has no input link points until setInputCount raises it.
	 */
	private final IntField inputCount = addField(
			new IntField(FIELD_INPUT_COUNT, 0));

	private final StringField referenceName =
			addField(new StringField(FIELD_REFERENCE_NAME));
	private final StringField query =
			addField(new StringField(FIELD_QUERY));
	/**
	 * Holds the flattened name,type text that setParameters derives from the same names and types
	 * it stores in the two array fields.
	 */
	private final StringField tableParameter =
			addField(new StringField(FIELD_TABLE_PARAMETERS));
	private final StringArrayField tableColumnNames =
						addField(new StringArrayField(FIELD_TABLE_COLUMN_NAMES));
	private final StringArrayField tableColumnTypes =
			addField(new StringArrayField(FIELD_TABLE_COLUMN_TYPES));
	/**
	 * Defaults to NO_SUCH_RECORD_EXCEPTION.
	 */
	private final StringField noSuchRecordMode =
			addField(new StringField(FIELD_NO_SUCH_RECORD_MODE,
			NO_SUCH_RECORD_EXCEPTION));

	private final StringField noSuchRecordSubstitute =
			addField(new StringField(FIELD_NO_SUCH_RECORD_SUBSTITUTE));

	/**
	 * コンストラクタです
	 *
	 */
	public ExecuteSelectQueryIcon() {
		// Starts with no input handler types and a string output; input types are created later by
		// changeInputLinkPoint.
		super(new HandlerType[] { }, HandlerType.STRING);

		// The inner listener class implements Serializable to suit this serializable registration.
		inputCount.addSerializableFieldValueChangeListener(
				new FieldValueChangeListenerImpl());
	}

	public void setReferenceName(String newValue) {
		referenceName.setValue(newValue);
	}

	public String getReferenceName() {
		return referenceName.getValue();
	}

	public String getQuery() {
		return query.getValue();
	}

	public void setInputCount(int inputCount) {
		this.inputCount.setValue(inputCount);
	}

	public int getInputCount() {
		return inputCount.getValue();
	}

	/**
	 * パラメータ列を保持した2次元文字列配列を返します。
	 *
	 * @return 2次元文字列配列。これは{@code [パラメータ列数][2]}という要素数を持つ配列で、第1要素は{@code 0}がパラメータ名、
	 *         {@code 1}がパラメータ型である。
	 */
	public String[][] getParameters() {
		// The row count follows the names array, and a type missing from a shorter types array
		// becomes an empty string. For example, names {a,b} with types {INT} gives
		// {{a,INT},{b,""}}. Types beyond the names are ignored.
		String[][] parameters =
				new String[tableColumnNames.getValue().length][2];

		for (int i = 0; i < parameters.length; i++) {
			parameters[i][0] = tableColumnNames.getValue()[i];

			if (i < tableColumnTypes.getValue().length) {
				parameters[i][1] = tableColumnTypes.getValue()[i];
			} else {
				parameters[i][1] = "";
			}
		}

		return parameters;
	}

	/**
	 * SQLクエリパラメータを設定します。
	 *
	 * @param names SQLクエリパラメータの名前の配列
	 * @param types SQLクエリパラメータの型の配列
	 */
	public void setParameters(String[] names, String[] types) {
		tableColumnNames.setValue(names);
		tableColumnTypes.setValue(types);

		StringBuilder builder = new StringBuilder();

		// The loop runs over types, so names must have at least as many entries as types. Names
		// are escaped but types are not: names {"x,y"} with types {"INT"} produce x\,y,INT, and
		// names {"a","b"} with types {"INT","DATE"} produce a,INT,b,DATE.
		int length = types.length;

		for (int i = 0; i < length; i++) {
			builder.append(escape(names[i]));
			builder.append(",");
			builder.append(types[i]);

			if (i != length - 1) {
				builder.append(",");
			}
		}

		tableParameter.setValue(builder.toString());
	}

	private String escape(String value) {
		// Backslashes are doubled before commas are escaped, so the backslashes added for commas
		// are not doubled again; a\,b becomes a\\\,b.
		return value.replace("\\", "\\\\").replace(",", "\\,");
	}

	/**
	 * 処理対象がない場合に、例外を発生させるのか、それとも特殊な値（substitute）を返すのか。
	 *
	 * @return {@code exception} または {@code substitute}
	 */
	public String getNoSuchRecordMode() {
		return noSuchRecordMode.getValue();
	}

	/**
	 * {@code noSuchRecordMode}が{@code substitute}の場合に返す値です。
	 *
	 * @return 処理対象がない場合に返す値
	 */
	public String getNoSuchRecordSubstitute () {
		return noSuchRecordSubstitute.getValue();
	}

	/**
	 * {@code inputCount}のフィールド値の変更イベントを
	 *   {@code FieldValueChangeListenerImpl}にて受け取るためのオブザーバーです。
	 */
	private class FieldValueChangeListenerImpl
            implements FieldValueChangeListener, Serializable {

		public void fieldValueChanged(FieldValueChangeEvent e) {
			// Reacts only to events for the inputCount field; the old and new values arrive boxed
			// as Integer.
			if (e.getId().equals(FIELD_INPUT_COUNT)) {
				changeInputLinkPoint(
						(Integer) e.getNewValue(), (Integer) e.getOldValue());
			}
		}
	}

	/**
	 * {@code inputCount}の値が増減し変更された時に、それに伴ってInputLinkPointの数を変更します。
	 */
	private void changeInputLinkPoint(int newValue, int oldValue) {
		// An unchanged count leaves link points and handler types untouched.
		if (newValue == oldValue) {
			return;
		}

		// Shrinking removes points from the highest index down to newValue and only then shortens
		// the handler types. Growing sets the longer handler types first and then adds points from
		// oldValue upward. Either way, the type array covers every existing link point at each
		// step: 3 to 1 removes 2 then 1, and 2 to 4 sets four types and then adds 2 and 3.
		if (newValue < oldValue) {
			for (int i = oldValue - 1; newValue <= i; i--) {
				removeInputLinkPoint(i);
			}
			setInputLinkHandlerTypes(createHandlerTypes(newValue));
		} else if (oldValue < newValue) {
			setInputLinkHandlerTypes(createHandlerTypes(newValue));
			for (int i = oldValue; i < newValue; i++) {
				addInputLinkPoint(i);
			}
		}
	}

	private static HandlerType[] createHandlerTypes(int count) {
		// Every input link is typed as a string; a count of 0 yields an empty array.
		HandlerType[] types = new HandlerType[count];
		for (int i = 0; i < count; i++) {
			types[i] = HandlerType.STRING;
		}
		return types;
	}

    @Override
	String[] getUsedGlobalResources() {
		// A null or empty reference name reports no global resource; otherwise the single name is
		// returned.
		if (referenceName.getValue() != null
				&& !"".equals(referenceName.getValue())) {
			return new String[] {referenceName.getValue()};
		}
		return new String[] {};
	}

    public static boolean canGetExpressionForFileOptimizer(
    		MapperCompilerContext context,
    		Element element, Map<String, String> jsonMap) {

		// The count arrives as text, so a missing or non-numeric value makes Integer.parseInt
		// throw NumberFormatException. With 0 inputs the method returns true.
		int size = Integer.parseInt(jsonMap.get("inputCount"));
		for (int i = 0; i < size; i++) {
			if (!context.canGetExpressionByInputLink(element, i)) {
				return false;
			}
		}

        return true;
    }

    @Override
    public boolean canGetExpression() {
    	// True only when every input link can produce an expression; with no inputs it is true.
    	for (int i = 0; i < inputCount.getValue(); i++) {
    		if (!canGetExpressionByInputLink(i)) {
    			return false;
    		}
    	}

    	return true;
    }

    public static String getExpressionForFileOptimizer(
			MapperCompilerContext context,
			Element element, Map<String, String> jsonMap) {
    	// No icon instance exists here, so inputs are resolved through the context by link index,
    	// and column types are parsed from their string form by a temporary StringArrayField.
    	String[] expressions =
    			new String[Integer.parseInt(jsonMap.get("inputCount"))];

    	for (int i = 0; i < expressions.length; i++) {
    		expressions[i] = context.getExpressionForFileOptimizerByInputLink(
    				element, i);
    	}

    	StringArrayField stringArrayField =
    			new StringArrayField(FIELD_TABLE_COLUMN_TYPES);
    	stringArrayField.setValueByString(jsonMap.get(FIELD_TABLE_COLUMN_TYPES));

		return getExpression(
						escapeForExpression(jsonMap.get(FIELD_REFERENCE_NAME)),
						escapeForExpression(jsonMap.get(FIELD_QUERY)),
						escapeForExpression(
								jsonMap.get(FIELD_NO_SUCH_RECORD_MODE)),
						escapeForExpression(
								jsonMap.get(FIELD_NO_SUCH_RECORD_SUBSTITUTE)),
						expressions,
						stringArrayField.getValue());
	}

    /**
	 * Table to Tableコンパイラに渡される式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForTable2TableOptimizer() {

    	// Expressions are collected in link-index order, so position i pairs with column type i in
    	// concatenate.
    	int size = inputCount.getValue();
		String[] expressions = new String[size];

    	for (int i = 0; i < size; i++) {
    		expressions[i] = getExpressionForTable2TableOptimizerByInputLink(i);
    	}

		return getExpression(expressions);
	}

	/**
	 * XML to XMLコンパイラに渡される式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForXML2XMLOptimizer(
			ElementInputIcon current, ElementOutputIcon outputElement) {

    	int size = inputCount.getValue();
		String[] expressions = new String[size];

    	for (int i = 0; i < size; i++) {
    		expressions[i] = getExpressionForXML2XMLOptimizerByInputLink(
    				current, outputElement, i);
    	}

		// XML-to-XML escaping is applied to the reference, query and substitute, while the mode is
		// passed in unescaped.
		return getExpression(escapeForXML2XMLExpression(getReferenceName()),
						escapeForXML2XMLExpression(getQuery()),
						getNoSuchRecordMode(),
						escapeForXML2XMLExpression(getNoSuchRecordSubstitute()),
						expressions,
						tableColumnTypes.getValue());
	}

	/**
	 * 変数用の式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForVariablesOptimizer() {
    	int size = inputCount.getValue();
		String[] expressions = new String[size];

    	for (int i = 0; i < size; i++) {
    		expressions[i] = getExpressionForVariablesOptimizerByInputLink(i);
    	}

		return getExpression(expressions);
	}

	/**
	 * Mergeコンパイラに渡される式を出力します。
	 *
	 * @return 式
	 */
	@Override
	public String getExpressionForMerge(ElementInputIcon current) {

    	int size = inputCount.getValue();
		String[] expressions = new String[size];

    	for (int i = 0; i < size; i++) {
    		expressions[i] =
    				getExpressionForMergeByInputLink(current, i);
    	}

		return getExpression(expressions);
	}

    private String getExpression(String[] expressions) {
    	// Shared by the table, variables and merge paths: escapeForExpression is applied to the
    	// reference, query and substitute, and the mode is passed unchanged.
    	return getExpression(escapeForExpression(getReferenceName()),
    			escapeForExpression(getQuery()), getNoSuchRecordMode(),
    			escapeForExpression(getNoSuchRecordSubstitute()),
    			expressions, tableColumnTypes.getValue());
    }

	private static String getExpression(String refereceName,
			String sql, String noSuchRecordMode,
			String noSuchRecordSubstitute, String[] inputExpressions,
			String[] inputTypes) {

		// Produces executeSelectQuery(ref,sql,mode,substitute,count,pairs). For example, inputs a
		// and b with types INT and DATE give executeSelectQuery(R,Q,exception,S,2,a,INT,b,DATE).
		// With no inputs the pair list is empty, which leaves a trailing comma: ...,0,).
		StringBuilder sb = new StringBuilder();

		sb.append("executeSelectQuery(");
		sb.append(refereceName);
		sb.append(",");
		sb.append(sql);
		sb.append(",");
		sb.append(noSuchRecordMode);
		sb.append(",");
		sb.append(noSuchRecordSubstitute);
		sb.append(",");
		sb.append(inputExpressions.length);
		sb.append(",");
		sb.append(concatenate(inputExpressions, inputTypes));
		sb.append(")");

		return sb.toString();
	}

	static String concatenate(String[] values, String[] types) {

		// An empty types array becomes one empty type, so a single value v yields "v," with an
		// empty type. In every other case, types needs an entry for each value index.
		if (types.length == 0) {
			types = new String[] {""};
		}

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < values.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(values[i]);
			sb.append(",");
			sb.append(types[i]);
		}

		return sb.toString();
	}
}
