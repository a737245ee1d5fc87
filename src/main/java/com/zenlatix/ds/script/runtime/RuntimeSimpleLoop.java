/*
 * Repeats the inherited loop round a number of times read once from the resolved "count" property.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Runs its body "count" times.
 */
public class RuntimeSimpleLoop extends RuntimeLoop {

	public RuntimeSimpleLoop(ProcessComponent model) throws ScriptException {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		// Zero or a negative count runs no round, and text that is not an integer throws before
		// any round runs.
		int times = Integer.parseInt(script.resolve(model.getProperty("count")).trim());
		for (int i = 0; i < times; i++) {
			next(ctx, script);
		}
	}
}
