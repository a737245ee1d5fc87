/*
 * Checks a row column by column, pairing column i with the i-th configured value condition and
 * stopping at the first failing column.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.row;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ColumnValueMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ColumnValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.DSAssertionMatcher;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@DSAssertionMatcher
public class RowContainsMatcher extends BaseRowMatcher {

	private List<ColumnValueMatcher> matchers = Collections.EMPTY_LIST;

	private static final String MATCHER_NAME = "RowMatcher.Contains";

	@Override
	public void setRowMatcherConditions(List<ColumnValueMatcher> valueMatchers) {
		this.matchers = valueMatchers;
	}

	@Override
	public RowMatcherResult matches(Row row) {

		RowMatcherResult results = new RowMatcherResult();
		int max = row.getColumnCount();
		// The condition list needs at least as many entries as the row has columns; conditions
		// beyond the column count are never checked.
		for (int i = 0; i < max; i++) {
			ColumnValueMatcher matcher = matchers.get(i);
			ColumnValueMatcherResult result = matcher.matches(row.getColumn(i));
			results.addResult(result);
			// The failing column's result is added before the loop stops. With three columns and a
			// failure at column 1, the result therefore holds two entries.
			if(result.getResult().isFailure()) {
				break;
			}
		}
		return results;
	}

	@Override
	protected String getMatcherName() {
		return MATCHER_NAME;
	}

	@Override
	public String toMatcherString() {
		String s = matchers.stream().map(ColumnValueMatcher::toMatcherString).collect(Collectors.joining(","));
		return Messages.getString("RowMatcher.msg.detail", getLabel(), s);
	}


}
