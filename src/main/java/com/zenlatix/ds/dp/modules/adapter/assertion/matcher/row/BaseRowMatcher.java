/*
 * Base for row matchers. The id is the subclass's matcher name, the label is read from the
 * messages under that name plus ".label", and the loader fills log when it creates an instance.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion.matcher.row;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.modules.adapter.assertion.Messages;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.RowMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.annotation.Inject;

public abstract class BaseRowMatcher implements RowMatcher {

	@Inject
	public LoggingContext log;

	@Override
	public String getId() {
		return getMatcherName();
	}

	@Override
	public String getLabel() {
		return Messages.getString(getMatcherName() + ".label");
	}

	@Override
	public abstract RowMatcherResult matches(Row row);

	protected abstract String getMatcherName();

}
