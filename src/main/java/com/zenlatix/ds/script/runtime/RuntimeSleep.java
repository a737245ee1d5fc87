/*
 * Blocks the running thread for the resolved "millis" value, and an interrupt ends the wait by
 * throwing InterruptedException out of execute.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Waits "millis" milliseconds; a kill ends the wait.
 */
public class RuntimeSleep extends RuntimeComponent {

	public RuntimeSleep(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		// A negative value makes Thread.sleep throw IllegalArgumentException.
		Thread.sleep(Long.parseLong(script.resolve(model.getProperty("millis")).trim()));
	}
}
