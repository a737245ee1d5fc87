/*
 * Base for the NeoCore operations. It keeps the operation context given at construction and gives
 * subclasses its logger through log(), which reads it from the context on each call.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Base of the NeoCore operations.
 */
public abstract class NeoCoreAdapterOperation implements Operation {

	private final OperationContext context;

	protected NeoCoreAdapterOperation(OperationContext context) {
		this.context = context;
	}

	protected LoggingContext log() {
		return context.log();
	}
}
