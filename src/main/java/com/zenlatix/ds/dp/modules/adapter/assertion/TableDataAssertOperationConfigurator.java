/*
 * Builds the settings screen for a table-data assertion: an expected-value CSV file with a
 * preview, charset and header options, default, table-level and row-level matcher choices, a list
 * of column names and a per-column rule table. The constructor registers these parameters and
 * their groups, binds the two column-reload actions to their handlers, and installs observers so
 * that editing one parameter updates the others. Column names flow from the file's first CSV row,
 * read by reloadColumns, into the "nametable.column.name" table, whose observer turns them into
 * the index choices of the "table.rule" table. Initial enabled states, paths and choices are
 * seeded from the stored configuration; later changes reach the dependent parameters only through
 * the observers.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.FileSelectionAction;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.Operations;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.TableMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcher;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;

import java.util.stream.Stream;

/**
 * テーブルデータ検査のコンフィグレータ.
 * <br/>
 * パラメータ.
 * <ul>
 *   <li>param.data.file : 期待値ファイルパス</li>
 *   <li>action.file.preview : プレビュー</li>
 *   <li>param.default.value.mather : デフォルト検査ルール</li>
 *   <li>nametable.column.name : カラム名</li>
 *   <li>action.reload.from.param : カラム名の読み込み<br/>
 *   param.data.file をファイルパスとして取得しそこからカラムを読み込む</li>
 *   <li>action.reload.from.file : カラム名の読み込み<br/>
 *   選択したファイルをファイルパスとして取得しそこからカラムを読み込む</li>
 *   <li>param.charset : 文字コード</li>
 *   <li>param.use.header : ヘッダーを使用しない</li>
 *   <li>param.table.matcher : テーブル一致検査ルール</li>
 *   <li>param.row.matcher : 行一致検査ルール</li>
 *   <li>table.rule : セル一致検査ルールテーブル</li>
 * </ul>
 */
public class TableDataAssertOperationConfigurator extends AssertionOperationConfiguratorBase {

	public TableDataAssertOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// The base class must be set up first, because the create helpers below read conf, context
		// and getConfiguration() to seed their initial states.
		super(conf, context);

		// パラメータ
		addSimpleParameter(createDataFileParam());
		// The preview's starting file path and enabled state come from the stored
		// "param.data.file" value, not from the parameter registered on the previous line.
		addActionParameter(createFilePreviewParam());
		// Default, table-level and row-level rules and the per-column rule column all take their
		// choices from getMatcherItems, each with its own matcher class and Operations condition.
		addSimpleParameter(createDefaultColumnRuleParam());
		// The rule table's index column is seeded separately from the stored configuration copy of
		// this table, so both stay consistent only through the observer registered further down.
		addTableParameter(createColumnsTable());

		// カラム自動取得アクションパラメータ
		addActionParameter(createReloadColumnsFromParamActionParameter());
		// Java runs the handler field initializers right after super(...) returns, so
		// reloadFromParamAction and reloadFromCsvAction are already assigned when they are bound
		// here.
		setActionHandler("action.reload.from.param", reloadFromParamAction);

		addActionParameter(createReloadColumnsFromFileActionParameter());
		// Unlike the param variant, this handler gets the file path as its action argument, so it
		// works even when "param.data.file" is empty or invalid.
		setActionHandler("action.reload.from.file", reloadFromCsvAction);

		// 文字コードなど
		addGroup(new ParameterGroup("group.read", Messages.getString("TableDataAssertOperationConfigurator.group.read.label")));
		// Charset and header options are placed in the "group.read" group added on the line above.
		addSimpleParameter("group.read", createCharsetParam());
		addSimpleParameter("group.read", createUseHeaderParam());

		addGroup(new ParameterGroup("group.detail", Messages.getString("TableDataAssertOperationConfigurator.group.detail.label")));
		addSimpleParameter("group.detail", createTableRuleParam());
		// The row matcher is registered in the detail group but created hidden, so it keeps a
		// value without being shown.
		addSimpleParameter("group.detail", createRowRuleParam());
		addTableParameter("group.detail", createRuleTable());

		// A charset change only retargets the previewer; the reload handlers read the charset from
		// conf when they run, so they need no update here.
		setObserver("param.charset", (param, configurator) -> {
			final String currentCharset = ((SimpleParameter)param).getCurrentValue();

			// プレビュー
			final ActionParameter previewerParam = (ActionParameter)configurator.getParameter("action.file.preview");
			final TextPreviewerConstraint co = (TextPreviewerConstraint)previewerParam.getConstraint();
			co.setCurrentCharset(currentCharset);

			// The returned array names every parameter this observer changed, here only the
			// previewer.
			return new String[] { "action.file.preview" };
		});

		// A path change enables or disables the preview and the param-based reload together, using
		// the same checkValidFile test as their create methods.
		setObserver("param.data.file", (param, configurator) -> {
			final String filePath = ((SimpleParameter)param).getCurrentValue();

			// プレビュー
			final ActionParameter previewerParam = (ActionParameter)configurator.getParameter("action.file.preview");
			final ActionParameter reloadParam = (ActionParameter)configurator.getParameter("action.reload.from.param");

			final TextPreviewerConstraint previewer = (TextPreviewerConstraint)previewerParam.getConstraint();
			final ActionConstraint reload = reloadParam.getConstraint();
			if (checkValidFile(filePath)) {
				previewer.setEnabled(true);
				// The path is pushed only in the valid case, so a disabled previewer keeps
				// whatever path it had before.
				previewer.setFilePath(filePath);
				reload.setEnabled(true);
			} else {
				previewer.setEnabled(false);
				reload.setEnabled(false);
			}
			// Both changed parameters are reported so both are refreshed together.
			return new String[] { "action.file.preview", "action.reload.from.param" };
		});

		// Every change to the column-name list rebuilds the index choices of the rule table; rows
		// already in "table.rule" keep their stored index values, which are positions rather than
		// names.
		setObserver("nametable.column.name", (param, configurator) -> {
			final TableParameter table = (TableParameter)configurator.getParameter("table.rule");
			final TableColumn column = table.getColumn("ruletable.column.index");
			Multi constraint = (Multi)column.getConstraint();
			// getCurrentValues supplies one row per column name, which toIndexColumnItems maps to
			// position-keyed items.
			constraint.setItems(toIndexColumnItems(((TableParameter)param).getCurrentValues()));
			return new String[] { "table.rule" };
		});
	}

	/**
	 * Reads the file path and charset from the stored configuration at click time; an invalid path
	 * returns an empty response, so no parameter is marked updated and the column list stays as it
	 * was.
	 */
	private final ParameterActionHandler reloadFromParamAction = (arg, parameter, configurator) -> {
		final String selectedFile = conf.getValue("param.data.file").toString();
		if (!checkValidFile(selectedFile)) {
			return new ParameterActionResponse();
		}

		final TableParameter tableParam = (TableParameter)configurator.getParameter("nametable.column.name");
		final String charset = conf.getValue("param.charset").toString();
		// setNewValues replaces the whole column-name list with the first-row cells, discarding
		// names that were typed by hand.
		tableParam.setNewValues(reloadColumns(selectedFile, charset));

		final ParameterActionResponse response = new ParameterActionResponse();
		response.setUpdatedParameterKeys(new String[] { "nametable.column.name" });
		return response;
	};

	/**
	 * A null argument or a path that fails checkValidFile returns an empty response and leaves the
	 * column names untouched.
	 */
	private final ParameterActionHandler reloadFromCsvAction = (arg, parameter, configurator) -> {
		if (arg == null) {
			return new ParameterActionResponse();
		}
		// The cast expects the selection action to deliver the chosen path as a String.
		final String selectedFile = (String)arg;
		if (!checkValidFile(selectedFile)) {
			// ファイルが選択されていない場合は処理なし
			return new ParameterActionResponse();
		}

		final TableParameter tableParam = (TableParameter)configurator.getParameter("nametable.column.name");
		// The charset still comes from the stored configuration, not from the selection action.
		final String charset = conf.getValue("param.charset").toString();
		tableParam.setNewValues(reloadColumns(selectedFile, charset));

		final ParameterActionResponse response = new ParameterActionResponse();
		response.setUpdatedParameterKeys(new String[] { "nametable.column.name" });
		return response;
	};

	private SimpleParameter createDataFileParam() {
		final FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.datafile.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.datafile.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.datafile.shortcut"));
		// The file input is required and checked by the base class's fileVerifier before it is
		// accepted.
		constraint.setFileSelectionMode(1);
		constraint.setRequired(true);
		final SimpleParameter param = new SimpleParameter("param.data.file", constraint);
		param.setVerifier(fileVerifier);
		return param;
	}

	private ActionParameter createFilePreviewParam() {
		final TextPreviewerConstraint constraint = new TextPreviewerConstraint();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.filepreview.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.filepreview.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.filepreview.shortcut"));

		// Mirrors the "param.data.file" observer so the preview starts in the same state the
		// observer would give it.
		final String filePath = conf.getValue("param.data.file").toString();
		if (checkValidFile(filePath)) {
			constraint.setEnabled(true);
			constraint.setFilePath(filePath);
		} else {
			constraint.setEnabled(false);
		}

		final String charset = conf.getValue("param.charset").toString();
		// A null or empty stored charset falls back to the name returned by
		// CharsetUtil.getDefaultCharsetName().
		constraint.setCurrentCharset(charset != null && !charset.isEmpty() ? charset : CharsetUtil.getDefaultCharsetName());
		return new ActionParameter("action.file.preview", constraint);
	}

	private ActionParameter createReloadColumnsFromParamActionParameter() {
		final ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.reload.from.param.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.reload.from.param.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.reload.from.param.shortcut"));

		final String filePath = conf.getValue("param.data.file").toString();

		// Enabled only while the stored path passes checkValidFile, the same rule the
		// "param.data.file" observer applies later.
		constraint.setEnabled(checkValidFile(filePath));
		return new ActionParameter("action.reload.from.param", constraint);
	}

	/**
	 * No enabled check is made, because this action takes its own file from the selection dialog.
	 */
	private ActionParameter createReloadColumnsFromFileActionParameter() {
		final FileSelectionAction constraint = new FileSelectionAction();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.reload.from.file.label"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.reload.from.file.shortcut"));

		return new ActionParameter("action.reload.from.file", constraint);
	}

	private SimpleParameter createCharsetParam() {
		final CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.charset.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.charset.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.charset.shortcut"));
		return new SimpleParameter("param.charset", constraint);
	}

	private SimpleParameter createUseHeaderParam() {
		final CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.useheader.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.useheader.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.useheader.shortcut"));
		return new SimpleParameter("param.use.header", constraint);
	}

	private SimpleParameter createTableRuleParam() {
		final Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.tablerule.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.tablerule.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.tablerule.shurcut"));
		constraint.setItems(getMatcherItems(TableMatcher.class, Operations.TABLE_ASSERT_TABLE_CONDITION));

		return new SimpleParameter("param.table.matcher", constraint);
	}

	private SimpleParameter createRowRuleParam() {
		final Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.rowrule.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.rowrule.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.rowrule.shortcut"));
		// Row-level choices use RowMatcher with TABLE_ASSERT_ROW_CONDITION.
		constraint.setItems(getMatcherItems(RowMatcher.class, Operations.TABLE_ASSERT_ROW_CONDITION));
		constraint.setVisible(false);

		return new SimpleParameter("param.row.matcher", constraint);
	}

	private SimpleParameter createDefaultColumnRuleParam() {
		final Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.defaultvaluerule.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.defaultvaluerule.description"));
		constraint.setShortcut(Messages.getString("TableDataAssertOperationConfigurator.defaultvaluerule.shurtcut"));
		// Default and per-column rules both use ValueMatcher but filter with different Operations
		// conditions, DEFAULT here and DETAIL in createValueRuleColumn.
		constraint.setItems(getMatcherItems(ValueMatcher.class, Operations.TABLE_ASSERT_COLUMN_DEFAULT_CONDITION));

		return new SimpleParameter("param.default.value.mather", constraint);
	}

	private TableParameter createColumnsTable() {
		final TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.tablecolumn.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.tablecolumn.description"));
		// Editable with edit buttons, so names can be added, removed or typed by hand as well as
		// reloaded from a file.
		constraint.setEditable(true);
		constraint.setDisplayEditButtons(true);
		final TableParameter tableParameter = new TableParameter("nametable.column.name", constraint);

		tableParameter.addColumn(createNameColumn());
		return tableParameter;
	}

	private TableColumn createNameColumn() {
		final Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.tablecolumn.name.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.tablecolumn.name.description"));

		// The single column shares the table's key, and each row holds one cell, which matches the
		// one-element rows built by reloadColumns.
		return new TableColumn("nametable.column.name", constraint);
	}

	private TableParameter createRuleTable() {
		final TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.ruletable.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.ruletable.description"));
		constraint.setEditable(true);
		constraint.setDisplayEditButtons(true);
		final TableParameter tableParameter = new TableParameter("table.rule", constraint);

		// Column order is index, data type, then rule, so each rule row binds one column position
		// to a type and a matcher.
		tableParameter.addColumn(createIndexColumn());
		tableParameter.addColumn(createDataTypeColumn());
		tableParameter.addColumn(createValueRuleColumn());
		return tableParameter;
	}

	private TableColumn createIndexColumn() {
		final Multi constraint = new Multi();

		// Seeds the index choices from the stored column-name table; the observer on
		// "nametable.column.name" replaces them when the list changes.
		final String[][] currentColumnValues = getConfiguration().getTable("nametable.column.name").toStringArray();
		constraint.setItems(toIndexColumnItems(currentColumnValues));
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.ruletable.index.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.ruletable.index.description"));

		return new TableColumn("ruletable.column.index", constraint);
	}

	/**
	 * Turns column-name rows into choices whose value is the zero-based position as text and whose
	 * label is the name from the first cell, or, for an empty name, a message filled with the
	 * one-based position. For rows {"id"}, {""} the items are ("0", "id") and ("1", the
	 * empty-value message with 2).
	 */
	private static Item[] toIndexColumnItems(String[][] columnNames) {
		final Item[] items = new Item[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			final String columnName = columnNames[i][0];
			// The position is stored instead of the name, so blank or repeated names still give
			// distinct choices.
			items[i] = new Item(String.valueOf(i), columnName.isEmpty() ? Messages.getString("TableDataAssertOperationConfigurator.ruletable.index.empty.value", (i + 1)) : columnName);
		}
		return items;
	}

	private TableColumn createDataTypeColumn() {
		final Multi constraint = new Multi();

		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.ruletable.datatype.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.ruletable.datatype.description"));
		// Data-type choices come from getDataTypeItems, which is shared with the base class.
		constraint.setItems(getDataTypeItems());

		return new TableColumn("ruletable.column.type", constraint);
	}

	private TableColumn createValueRuleColumn() {
		final Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("TableDataAssertOperationConfigurator.ruletable.rule.label"));
		constraint.setDescription(Messages.getString("TableDataAssertOperationConfigurator.ruletable.rule.description"));
		// The per-column rule offers the ValueMatcher choices allowed under
		// TABLE_ASSERT_COLUMN_DETAIL_CONDITION.
		constraint.setItems(getMatcherItems(ValueMatcher.class, Operations.TABLE_ASSERT_COLUMN_DETAIL_CONDITION));

		return new TableColumn("ruletable.column.rule", constraint);
	}

	/**
	 * Reads only the first CSV record through the FileManager proxy and returns each cell as a
	 * one-element row, the shape TableParameter.setNewValues expects. A header "id,name,age"
	 * yields {{"id"}, {"name"}, {"age"}}. Open and parse failures propagate to the calling action
	 * handler.
	 */
	private String[][] reloadColumns(final String filePath, final String charset) throws Exception {
		final FileManager fm = context.getProxy(FileManager.class);
		// Try-with-resources closes the parser whether the method returns or throws.
		try (final CSVParser parser = new CSVParser(fm.getInputStream(filePath), charset)) {
			// 1行目のCSVデータを取得（ヘッダーの行）
			final String[] firstLines = parser.next(false);

			// １行目の各セルの値を、TableParameterで利用する String[][] に編集して返す
			return Stream.of(firstLines).map(s -> new String[] { s }).toArray(String[][]::new);
		}
	}
}
