/*
 * Checks incoming table data against expected rows read from a CSV file. initColumnInfo fills the
 * shared columns list from the column-name table and then applies per-column overrides from the
 * rule table. createRowMatchers reads that list to turn each CSV record into a RowMatcher holding
 * one ColumnValueMatcher per configured column, so it must run after initColumnInfo. execute hands
 * the row matchers to the configured TableMatcher and streams every input row through it between
 * start and end, returning an empty map.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ColumnValueMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.TableMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.matcher.CustomMatcherLoader;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

public class TableDataAssertOperation extends FileAssertOperationBase {

	/**
	 * One entry per row of the column-name table, in table order; rule-table indexes and CSV cell
	 * positions both refer to positions in this list.
	 */
	private final List<ColumnInfo> columns = new ArrayList<>();

	public TableDataAssertOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		super(conf, context);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Map execute(final Map inputData) throws Exception {
		final Object data = inputData.get("main_data");

		final Configuration.Table columnTable = conf.getTable("nametable.column.name");
		// Rejected before any matcher is loaded or the expected-value file is opened.
		if (columnTable.getRowCount() == 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("TableDataAssertOperation.error.column.notfound"));
		}
		// Must precede createRowMatchers, which builds its column matchers from the list filled
		// here.
		initColumnInfo();
		final List<RowMatcher> rowMatchers = createRowMatchers();
		final TableMatcher tableMatcher = CustomMatcherLoader.newTableMatcher(conf.getValue("param.table.matcher").toString(), context.log());
		context.log().debug(() -> Messages.getString("TableDataAssertOperation.msg.debug.table.matcher", tableMatcher.getLabel()));
		tableMatcher.setRowMatcher(rowMatchers);

		try (final TableRowIterator iterator = DataParserFactory.newTableRowIterator(data)) {
			tableMatcher.start();
			// rowIndex is zero-based for the matcher, while the log shows it one-based, e.g. index
			// 0 is logged as row 1; the copy into dispRowNumber lets the lambda capture a final
			// value.
			for (int rowIndex = 0; iterator.hasNext();) {
				final Row row = iterator.next();
				final int dispRowNumber = rowIndex + 1;
				context.log().finfo(()->Messages.getString("TableDataAssertOperation.msg.finfo.row.start", dispRowNumber));
				tableMatcher.matches(row, rowIndex);
				rowIndex++;
			}
			// Reached only when every row was matched without an exception; the iterator is closed
			// by try-with-resources either way.
			tableMatcher.end();
		}
		context.log().info(() -> Messages.getString("TableDataAssertOperation.msg.info.row.complete"));
		// No output data is produced; the result of the check lies in what the matchers do.
		return new HashMap<>();
	}

	private void initColumnInfo() throws InstantiationException, IllegalAccessException {
		// This single matcher instance is shared by every column that the rule table does not
		// override.
		final ValueMatcher defaultVm = CustomMatcherLoader.newValueMatcher(conf.getValue("param.default.value.mather").toString(), context.log());
		context.log().debug(() -> Messages.getString("TableDataAssertOperation.msg.debug.default.value.matcher", defaultVm.getLabel()));

		// テーブルに定義されたカラム数分ループして準備
		final Configuration.Table columnTable = conf.getTable("nametable.column.name");
		for (int i = 0, max = columnTable.getRowCount(); i < max; i++) {
			final ColumnInfo column = new ColumnInfo();
			// デフォルト判定
			column.setValueMatcher(defaultVm);
			// Columns without a rule-table entry are compared as STRING with the default matcher.
			column.setDataType(DataType.STRING);
			final String columnName = columnTable.getValue(i, "nametable.column.name").toString();
			column.setColumnName(columnName);
			columns.add(column);
		}

		// ruleテーブルに定義
		final Configuration.Table conditionTable = conf.getTable("table.rule");
		final int rowCount = conditionTable.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// The stored index is zero-based into columns, so a value past the column count makes
			// List.get throw; if two rule rows name the same index, the later row wins.
			final int index = conditionTable.getValue(i, "ruletable.column.index").toInt();
			// The stored type text must be an exact DataType constant name, or valueOf throws
			// IllegalArgumentException.
			final DataType dataType = DataType.valueOf(conditionTable.getValue(i, "ruletable.column.type").toString());
			final ValueMatcher vm = CustomMatcherLoader.newValueMatcher(conditionTable.getValue(i, "ruletable.column.rule").toString(), context.log());
			final ColumnInfo column = columns.get(index);
			column.setDataType(dataType);
			column.setValueMatcher(vm);
			context.log().debug(
					() -> Messages.getString("TableDataAssertOperation.msg.debug.column.detail", Integer.toString(index + 1), column.getColumnName(), column.getDataType().getLabel(),
							column.getValueMatcher().getLabel()));
		}
	}

	private List<RowMatcher> createRowMatchers() throws Exception {
		final String filePath = conf.getValue("param.data.file").toString();
		final String charset = conf.getValue("param.charset").toString();
		final boolean skipFirst = conf.getValue("param.use.header").toBoolean();
		final String rowMatcherKey = conf.getValue("param.row.matcher").toString();
		context.log().debug(() -> Messages.getString("TableDataAssertOperation.msg.debug.data.file", filePath));
		context.log().debug(() -> Messages.getString("TableDataAssertOperation.msg.debug.charset", charset));
		context.log().debug(() -> Messages.getString("TableDataAssertOperation.msg.debug.use.header", Boolean.toString(skipFirst)));
		// Fails early on a bad path before the parser is opened.
		checkFile(filePath);

		try (final CSVParser parser = new CSVParser(fm.getInputStream(filePath), charset)) {
			// The header row is dropped only when the file holds at least one record, so an empty
			// file yields no row matchers.
			if (skipFirst && !parser.isEOF()) {
				// 1 行目を捨てる
				parser.next();
			}

			final List<RowMatcher> rowMatchers = new ArrayList<>();
			while (!parser.isEOF()) {
				// A fresh RowMatcher per CSV record, so each expected row keeps its own
				// conditions.
				final RowMatcher rm = CustomMatcherLoader.newRowMatcher(rowMatcherKey, context.log());

				@SuppressWarnings("unchecked")
				Optional<String>[] expected = Stream.of(parser.next(false)).map(Optional::ofNullable).toArray(Optional[]::new);

				final List<ColumnValueMatcher> matchers = new ArrayList<>();

				// Loops over configured columns, not CSV cells: extra cells are ignored, and a
				// record with fewer cells than columns throws, e.g. three columns and a two-cell
				// record fail at i = 2.
				for (int i = 0, max = columns.size(); i < max; i++) {
					final ColumnInfo column = columns.get(i);
					matchers.add(new ColumnValueMatcher(column.vm, column.dataType, expected[i], column.columnName, i));
				}

				rm.setRowMatcherConditions(matchers);

				rowMatchers.add(rm);
			}
			return rowMatchers;
		}
	}

	@Override
	public void destroy() throws Exception {
	}

	/**
	 * Mutable per-column settings: name, matcher and data type, written by initColumnInfo and read
	 * by createRowMatchers.
	 */
	private class ColumnInfo {

		private String columnName;
		private ValueMatcher vm;
		private DataType dataType;

		void setColumnName(String columnName) {
			this.columnName = columnName;

		}

		String getColumnName() {
			return columnName;
		}

		void setValueMatcher(ValueMatcher valueMatcher) {
			vm = valueMatcher;
		}

		ValueMatcher getValueMatcher() {
			return vm;
		}

		void setDataType(DataType dataType) {
			this.dataType = dataType;
		}

		DataType getDataType() {
			return dataType;
		}
	}
}
