/*
 * Tallies checked rows into matched and unmatched totals, so the record count always equals their
 * sum; each addRowCount call adds exactly one row.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.result;

public class CheckResult {
	private int count = 0;
	private int matchedCount = 0;
	private int unmatchedCount = 0;

	public void addRowCount(boolean hasError) {
		if (hasError) {
			unmatchedCount++;
		} else {
			matchedCount++;
		}
		count++;
	}

	public int getRecordCount() {
		return count;
	}

	public int getMatchedCount() {
		return matchedCount;
	}

	public int getUnmatchedCount() {
		return unmatchedCount;
	}

}
