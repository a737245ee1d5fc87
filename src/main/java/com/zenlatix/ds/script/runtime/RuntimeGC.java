/*
 * Asks the JVM to run garbage collection; System.gc is only a request and may return without
 * collecting.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Runs the garbage collector.
 */
public class RuntimeGC extends RuntimeComponent {

	public RuntimeGC(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) {
		System.gc();
	}
}
