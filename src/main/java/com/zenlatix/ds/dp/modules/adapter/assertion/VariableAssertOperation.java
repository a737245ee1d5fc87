/*
 * Runs the variable assertion. Each row of the "condition.table" setting supplies an actual value,
 * an expected value, a data type name and a matcher key, and the matcher built for that key
 * compares the two values as that type. Rows are checked in table order, and the first failing row
 * stops the run with an AssertionException carrying the matcher's message. When every row passes,
 * including when the table has no rows, it logs completion and returns an empty output map.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.DataType;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcher;
import com.zenlatix.ds.dp.modules.adapter.assertion.cm.ValueMatcherResult;
import com.zenlatix.ds.dp.modules.adapter.assertion.matcher.CustomMatcherLoader;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class VariableAssertOperation implements Operation {

	/**
	 * コンテキスト
	 */
	private final OperationContext context;

	/**
	 * コンフィグレーション
	 */
	private final OperationConfiguration conf;


	/**
	 * コンストラクタ。
	 *
	 * @param conf
	 * @param context
	 * @throws Exception
	 */
	public VariableAssertOperation(OperationConfiguration conf, OperationContext context) throws Exception {

		this.context = context;
		this.conf = conf;

	}

	@Override
	public void destroy() throws Exception {
	}

	@Override
	public Map execute(final Map inputData) throws Exception {
		final Configuration.Table table = conf.getTable("condition.table"); //$NON-NLS-1$

		int rowCount = table.getRowCount();
		context.log().finfo(() -> Messages.getString("VariableAssertOperation.msg.matches.start", rowCount)); //$NON-NLS-1$

		for (int i = 0; i < rowCount; i++) {
			String actual = table.getValue(i, "column.actual.value").toString(); //$NON-NLS-1$
			String expect = table.getValue(i, "column.expect").toString(); //$NON-NLS-1$
			String type = table.getValue(i, "column.actual.type").toString(); //$NON-NLS-1$
			// valueOf needs the exact enum constant name, such as "DECIMAL"; any other text throws
			// IllegalArgumentException before a matcher is built for the row.
			DataType dataType = DataType.valueOf(type);
			String condKey = table.getValue(i, "column.condition").toString(); //$NON-NLS-1$

			ValueMatcher valueMatcher = CustomMatcherLoader.newValueMatcher(condKey, context.log());

			// Copied into a final local because the logging lambdas can only capture effectively
			// final variables; it also makes the row number one-based, so the first row logs as 1.
			final int dispCount = i + 1;
			context.log().finfo(() -> Messages.getString("VariableAssertOperation.msg.matches.row.start", dispCount)); //$NON-NLS-1$

			// Both values come from Optional.of, so the matcher never gets an empty Optional here,
			// unlike the table path, which wraps cell data with ofNullable.
			ValueMatcherResult result = valueMatcher.matches(Optional.of(actual), Optional.of(expect), dataType);
			if (result.isFailure()) {
				context.log().warn(() -> Messages.getString("VariableAssertOperation.msg.matches.failed", dispCount)); //$NON-NLS-1$
				throw new AssertionException(result.getMessage());
			}
		}

		context.log().info(() -> Messages.getString("VariableAssertOperation.msg.matches.complete")); //$NON-NLS-1$

		return new HashMap<>();
	}

}
