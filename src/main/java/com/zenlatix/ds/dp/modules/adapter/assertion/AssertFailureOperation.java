/*
 * Always fails. Once it is given a non-null input map, doExecute throws an AssertionException
 * carrying the configured message, or a localized default when that message is empty, so it never
 * returns output.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;

class AssertFailureOperation extends BaseAssertOperation {
	
	AssertFailureOperation(
			OperationConfiguration conf, OperationContext context) {
		super(conf, context);
	}

	protected Map doExecute(Map inputData) throws Exception {
		Assert.notNull(inputData, "inputData");
		final String msg = getOperationConfiguration().getValue(
				AssertFailureOperationFactory.ASSERT_MESSAGE).toString();
		throw new AssertionException(
				msg.isEmpty() ?
				Messages.getString("AssertFailureOperation.ASSERTION_FAILURE") : msg
				);
	}
}
