/*
 * Gathers one result per row; the table counts as failed once any row result reports a failure,
 * and a table with no row results never fails.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.cm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableMatcherResult {
	private final List<RowMatcherResult> rowResults = new ArrayList<>();

	public void addResult(RowMatcherResult result) {
		this.rowResults.add(result);
	}

	public List<RowMatcherResult> getResult() {
		return Collections.unmodifiableList(this.rowResults);
	}

	public boolean hasFailure() {
		return this.rowResults.stream().anyMatch(RowMatcherResult::hasFailure);
	}
}
