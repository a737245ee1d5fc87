/*
 * Binds one column check, made of a matcher, a data type and an expected value together with the
 * column's name and index, and applies it to a table cell. matches wraps the cell data with
 * Optional.ofNullable, so a null cell reaches the matcher as an empty Optional. It then builds a
 * comma-joined message of the column name, the one-based column number and the matcher's detail.
 * The matcher, type, name and number can be replaced through setters, while the expected value is
 * fixed at construction.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 実測値と期待値、ルールを保持し、{@link RowMatcher}が処理できるクラス
 */
public final class ColumnValueMatcher {

	/**
	 * マッチャ
	 */
	private ValueMatcher matcher;
	/**
	 * データ型
	 */
	private DataType dataType;
	/**
	 * 期待値
	 */
	private final Optional expected;
	/**
	 * 列名
	 */
	private String columnName;
	private int columnNumber;

	private static final String DELIMITER = ","; //$NON-NLS-1$

	public ValueMatcher getMatcher() {
		return matcher;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public ColumnValueMatcher(ValueMatcher matcher, DataType dataType, Optional expected, String columnName,
			int columnNumber) {
		this.matcher = matcher;
		this.dataType = dataType;
		this.expected = expected;
		this.columnName = columnName;
		this.columnNumber = columnNumber;
	}

	public ColumnValueMatcherResult matches(Column actual) {
		ValueMatcherResult result = matcher.matches(Optional.ofNullable(actual.getData()), expected, dataType);

		List<String> messages = new ArrayList<>();
		// The name part is left out when the name is null or blank, so an unnamed column at index
		// 2 gets a message with only the number part, showing 3, and the detail part.
		if (columnName != null && !columnName.trim().isEmpty()) {
			messages.add(
					Messages.getString("TableDataAssertOperation.ColumnValueMatcher.result.columnname", columnName)); //$NON-NLS-1$
		}
		messages.add(Messages.getString("TableDataAssertOperation.ColumnValueMatcher.result.columnnumber", //$NON-NLS-1$
				columnNumber + 1));
		messages.add(
				Messages.getString("TableDataAssertOperation.ColumnValueMatcher.result.detail", result.getMessage())); //$NON-NLS-1$

		return new ColumnValueMatcherResult(result,
				messages.stream().collect(Collectors.joining(DELIMITER)));
	}

	public void setColumnName(String newColumnName) {
		columnName = newColumnName;
	}

	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	public void setValueMatcher(ValueMatcher newMatcher) {
		matcher = newMatcher;
	}

	public void setDataType(DataType newDataType) {
		dataType = newDataType;
	}

	public String getColumnName() {
		return columnName;
	}

	public Object getExpected() {
		return expected;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String toMatcherString() {
		// This text receives the stored index as it is, without the +1 that matches applies.
		return Messages.getString("ColumnValueMatcher.msg.detail", matcher.toString(), columnNumber, dataType.getLabel(), expected.toString()); //$NON-NLS-1$
	}
}
