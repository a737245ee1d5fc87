/*
 * Pairs one value comparison result with the joined column message that ColumnValueMatcher builds
 * for reporting.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

public class ColumnValueMatcherResult {
	private final ValueMatcherResult result;
	private final String message;

	public ColumnValueMatcherResult(ValueMatcherResult result, String message) {
		this.result = result;
		this.message = message;
	}

	public ValueMatcherResult getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
