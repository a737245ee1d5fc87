/*
 * Collects the column results for one row and counts failures as they are added. hasFailure
 * rescans the list, and toFailureMessage joins only the failing messages with CRLF. For example,
 * results pass, fail, fail give a count of 2 and a two-line failure message.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class RowMatcherResult {
	private final List<ColumnValueMatcherResult> valueResults = new ArrayList<>();
	private int failureColumnNumber = 0;

	public void addResult(ColumnValueMatcherResult result) {
		if (result.getResult().isFailure()) {
			failureColumnNumber++;
		}
		this.valueResults.add(result);
	}

	public List<ColumnValueMatcherResult> getResult() {
		return Collections.unmodifiableList(this.valueResults);
	}

	public boolean hasFailure() {
		return this.valueResults.stream().map(ColumnValueMatcherResult::getResult).anyMatch(ValueMatcherResult::isFailure);
	}

	public int getFailureColumnNumber() {
		return this.failureColumnNumber;
	}

	public String toFailureMessage() {
		return this.valueResults.stream()
				.filter(c -> c.getResult().isFailure())
				.map(ColumnValueMatcherResult::getMessage)
				.collect(Collectors.joining("\r\n")); //$NON-NLS-1$
	}
}
