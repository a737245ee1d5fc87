/*
 * Passes a table when each expected row matcher is satisfied by at least one row, in any order.
 * Each incoming row removes at most one matcher, the first one it satisfies, and end fails if any
 * matchers remain.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.table;

import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.util.Optional;

@DSAssertionMatcher
public class TableHasMatcher extends BaseTableMatcher {

	private static final String MATCHER_NAME = "TableMatcher.HasRow";

	@Override
	public void start() {

	}

	@Override
	public void matches(Row row, int rowIndex) {
		if(getRowMatchers().isEmpty()) {
			// expected matcher list is empty : skip it
			return;
		}
		// match row
		matchRow(row).ifPresent(this::removeRowMatcher);
	}

	/**
	 * Tries the matchers in list order and stops at the first one without a failure. If two
	 * matchers accept the same row, only the earlier one is removed.
	 */
	private Optional<RowMatcher> matchRow(Row row){
		for(RowMatcher rm : getRowMatchers()) {
			RowMatcherResult result = rm.matches(row);
			if(!result.hasFailure()) {
				//row matched
				return Optional.ofNullable(rm);
			}
		}
		return Optional.empty();
	}

	@Override
	public void end() {
		// Any matcher still left found no row, so the assertion message lists those leftovers.
		if(!getRowMatchers().isEmpty()) {
			throw new AssertionException(Messages.getString("TableMatcher.failed.row.does.not.appear",
					toString(getRowMatchers())));
		}
	}

	@Override
	protected String getMatcherName() {
		return MATCHER_NAME;
	}

}
