/*
 * Requires the table rows to match the expected row matchers one to one and in order. Each row is
 * checked against the matcher at position rowCount, and a mismatch throws at once with the row's
 * one-based number. end then checks that the number of accepted rows equals the number of
 * matchers. Unlike the other table matchers, it never removes anything from the list.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.table;

import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.util.List;

@DSAssertionMatcher
public class TableContainsMatcher extends BaseTableMatcher {

	private static final String MATCHER_NAME = "TableMatcher.Contains";

	private List<RowMatcher> rowMatchers;
	private int rowCount = 0;

	@Override
	public void start() {
		// Takes the list given to setRowMatcher, so start must follow that call.
		rowMatchers = getRowMatchers();
	}

	@Override
	public void matches(Row row, int rowIndex) {
		if(rowIndex >= rowMatchers.size()) {
			// more rows than expected
			throw new AssertionException(Messages.getString("TableMatcher.failed.different.row.count.actual.greater",
					rowIndex, rowMatchers.size()));
		}
		// get row matcher for the current row
		RowMatcher rm = rowMatchers.get(rowCount);
		RowMatcherResult result = rm.matches(row);
		if(result.hasFailure()) {
			// row unmatch
			throw new AssertionException(Messages.getString("TableMatcher.Contains.failed.row.unmatch",
					rowIndex + 1, result.toFailureMessage()));
		}
		// Incremented only after a successful match, so rowCount is the number of rows accepted so
		// far. With three matchers and two rows, for example, end sees 2 and reports fewer rows.
		rowCount++;
	}

	@Override
	public void end() {
		if(rowCount > rowMatchers.size()) {
			throw new AssertionException(Messages.getString("TableMatcher.failed.different.row.count.actual.greater",
					rowCount + 1, rowMatchers.size()));
		}
		if(rowCount < rowMatchers.size()) {
			throw new AssertionException(Messages.getString("TableMatcher.failed.different.row.count.actual.less",
					rowCount + 1, rowMatchers.size()));
		}
	}

	@Override
	protected String getMatcherName() {
		return MATCHER_NAME;
	}

}
