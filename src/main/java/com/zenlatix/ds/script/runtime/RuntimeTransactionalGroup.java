package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Runs its flow in one adapter transaction: committed when the flow succeeds, rolled back when
 * it fails.
 */
public class RuntimeTransactionalGroup extends RuntimeGroup {

	public RuntimeTransactionalGroup(ProcessComponent model) throws ScriptException {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		ctx.beginComponentTransaction(this);
		try {
			runFlow(ctx, script, body);
		} catch (Exception e) {
			ctx.rollbackComponentTransaction(this);
			throw e;
		}
		ctx.commitComponentTransaction(this);
	}
}
