/*
 * Requires each table row to match some unused expected row matcher, in any order, and requires
 * every expected matcher to be used by the end. A matched matcher is removed, so it cannot accept
 * a second row; the first remaining matcher that accepts a row wins. With expected [A, B], a row
 * accepted by B removes B, the next row must then satisfy A, and end passes on the empty list.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.table;

import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

@DSAssertionMatcher
public class TableContainsInAnyOrderMatcher extends BaseTableMatcher {

	private static final String MATCHER_NAME = "TableMatcher.ContainsInAnyOrder";

	private int expectedRowCount = 0;

	@Override
	public void start() {
		// Saved here because the list shrinks during matching, and the too-many-rows message needs
		// the original count.
		this.expectedRowCount = getRowMatchers().size();
	}

	@Override
	public void matches(Row row, int rowIndex) {
		if(getRowMatchers().isEmpty()) {
			// expected matcher list is empty
			throw new AssertionException(Messages.getString("TableMatcher.failed.different.row.count.actual.greater",
					rowIndex, expectedRowCount));
		}
		RowMatcher rm = matchRow(row, rowIndex);
		removeRowMatcher(rm);
	}

	@Override
	public void end() {
		if(!getRowMatchers().isEmpty()) {
			throw new AssertionException(Messages.getString("TableMatcher.failed.row.does.not.appear",
					toString(getRowMatchers())));
		}
	}

	@Override
	protected String getMatcherName() {
		return MATCHER_NAME;
	}

	private RowMatcher matchRow(Row row, int rowIndex) {
		for(RowMatcher rm : getRowMatchers()) {
			RowMatcherResult result = rm.matches(row);
			if(!result.hasFailure()) {
				//row match
				return rm;
			}
		}
		throw new AssertionException(Messages.getString("TableMatcher.failed.row.does.not.match",
				rowIndex + 1, toString(row)));
	}

}
