/*
 * Holds one checked column's number, value and error list, with the error flag and count fixed at
 * construction; getErrors returns a new array on each call.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.result;

import com.zenlatix.ds.dp.modules.adapter.datacheck.checker.CheckErrorInfo;

import java.util.Arrays;
import java.util.List;

public class ColumnInfo {
	private final int number;
	private final String value;
	private final List<CheckErrorInfo> errors;
	private final boolean hasError;
	private final int errorCount;

	public ColumnInfo(int number, String value) {
		// With no errors given, hasError is false and the count is zero.
		this(number, value, new CheckErrorInfo[] {});
	}

	public ColumnInfo(int number, String value, CheckErrorInfo[] columnErrors) {
		this.number = number;
		this.value = value;
		// Arrays.asList wraps the passed array without copying, so hasError and errorCount reflect
		// its length only at this moment.
		this.errors = Arrays.asList(columnErrors);
		this.hasError = errors.size() > 0;
		this.errorCount = errors.size();
	}

	public boolean hasError() {
		return hasError;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public int getColumnNumber() {
		return number;
	}

	public String getValue() {
		return value;
	}

	public CheckErrorInfo[] getErrors() {
		return errors.toArray(new CheckErrorInfo[0]);
	}
}
