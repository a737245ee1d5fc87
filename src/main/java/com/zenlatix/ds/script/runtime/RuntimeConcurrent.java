package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.Flow;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each of its flows in a thread of its own and waits for all; fails with the first failure.
 */
public class RuntimeConcurrent extends RuntimeComponent {

	private final List<List<RuntimeComponent>> flows = new ArrayList<List<RuntimeComponent>>();

	public RuntimeConcurrent(ProcessComponent model) throws ScriptException {
		super(model);
		for (Flow flow : model.getFlows()) {
			flows.add(createFlow(flow));
		}
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		final Throwable[] failure = new Throwable[1];
		List<Thread> threads = new ArrayList<Thread>();
		for (final List<RuntimeComponent> flow : flows) {
			final RuntimeContext sub = ctx.createSubContext();
			Runnable run = new Runnable() {
				public void run() {
					try {
						runFlow(sub != null ? sub : ctx, script, flow);
					} catch (Throwable t) {
						synchronized (failure) {
							if (failure[0] == null) {
								failure[0] = t;
							}
						}
					}
				}
			};
			// A sub context runs no threads of its own: its flows then run one after the other.
			Thread thread = ctx.runConcurrently(run);
			if (thread != null) {
				threads.add(thread);
			} else {
				run.run();
			}
		}
		for (Thread thread : threads) {
			thread.join();
		}
		if (failure[0] != null) {
			throw (failure[0] instanceof Exception) ? (Exception) failure[0] : new ScriptException(failure[0]);
		}
	}
}
