/*
 * Checks whether the "main_data" input is null or not null, as chosen in the configuration, and
 * throws through Assert when the check fails; on success it returns an empty map.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

class AssertNullOperation extends BaseAssertOperation {
	private final boolean notNull;
	
	AssertNullOperation(
			final OperationConfiguration conf,
			final OperationContext context
			) {
		super(conf, context);
		// Only ASSERT_NOT_NULL selects the not-null check; any other value, including ASSERT_NULL,
		// checks for null.
		notNull = AssertNullOperationFactory.ASSERT_NOT_NULL.equals(
				conf.getValue(AssertNullOperationFactory.ASSERT_TYPE).toString()
				);
	}


	protected Map doExecute(Map inputData) throws Exception {
		Assert.notNull(inputData, "inputData");
		
		// A missing key yields null and so counts as null input.
		final Object data = inputData.get("main_data");
		
		if (notNull) {
			Assert.notNull(data, Messages.getString("AssertNullOperation.INPUT_DATA"));
		} else {
			Assert.isNull(data, Messages.getString("AssertNullOperation.INPUT_DATA"));
		}
		
		return new HashMap();
	}
}
