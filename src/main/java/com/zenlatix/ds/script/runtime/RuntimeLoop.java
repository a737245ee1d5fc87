package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.List;

/**
 * A component that runs its body flow again and again; counts the rounds and reports each.
 * Property "counter": variable that receives the round number (from 1).
 */
public abstract class RuntimeLoop extends RuntimeComponent {

	protected final List<RuntimeComponent> body;
	private int count;

	protected RuntimeLoop(ProcessComponent model) throws ScriptException {
		super(model);
		this.body = createFlow(model.getFlows().isEmpty() ? null : model.getFlows().get(0));
	}

	public int getCount() {
		return this.count;
	}

	@Override
	public void run(RuntimeContext ctx, RuntimeScript script) throws ComponentFailedException {
		count = 0;
		try {
			ctx.loopStart(this);
			execute(ctx, script);
			ctx.loopSucceeded(this);
		} catch (Throwable t) {
			throw failed(ctx.loopFailed(this, t), t);
		}
	}

	/**
	 * One round of the body.
	 */
	protected void next(RuntimeContext ctx, RuntimeScript script) throws Exception {
		count++;
		ctx.loopNext(this);
		String counter = model.getProperty("counter");
		if (counter != null) {
			script.setVariable(ctx, counter, Integer.valueOf(count));
		}
		runFlow(ctx, script, body);
	}
}
