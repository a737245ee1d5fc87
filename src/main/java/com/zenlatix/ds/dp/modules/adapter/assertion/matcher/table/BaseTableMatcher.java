/*
 * Base for table matchers, which receive their expected row matchers through setRowMatcher and
 * then see the table one row at a time through matches. The list is held as given, so
 * removeRowMatcher shrinks the caller's own list. Subclasses treat that list as the expected rows
 * not yet found. Subclasses read it in start, so it must be set before start is called.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.table;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.CustomMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.TableMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.Inject;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class BaseTableMatcher implements TableMatcher {

	private List<RowMatcher> rowMatchers;

	@Inject
	public LoggingContext log;

	@Override
	public String getId() {
		return getMatcherName();
	}

	protected abstract String getMatcherName();

	@Override
	public String getLabel() {
		return Messages.getString(getMatcherName() + ".label");
	}


	@Override
	public void setRowMatcher(List<RowMatcher> rowMatchers) {
		this.rowMatchers = rowMatchers;
	}

	@Override
	public abstract void matches(Row row, int rowIndex);

	protected List<RowMatcher> getRowMatchers(){
		// holds the remaining row matchers
		return this.rowMatchers;
	}

	protected void removeRowMatcher(RowMatcher rm) {
		this.rowMatchers.remove(rm);
	}

	protected LoggingContext getLoggingContext(){
		return this.log;
	}

	/**
	 * Renders a row as its column values joined by commas, for use in failure messages.
	 */
	protected String toString(Row row) {
		return Stream.of(row.getColumnValues()).map(Object::toString).collect(Collectors.joining(","));
	}

	protected String toString(List<RowMatcher> rowMatchers) {
		return rowMatchers.stream().map(CustomMatcher::toMatcherString).collect(Collectors.joining(","));
	}

}
