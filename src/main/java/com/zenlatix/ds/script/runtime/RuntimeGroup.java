/*
 * Turns the model's first flow into runtime components once, at construction, and runs them in
 * order on each execution.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.List;

/**
 * Runs its one flow.
 */
public class RuntimeGroup extends RuntimeComponent {

	protected final List<RuntimeComponent> body;

	public RuntimeGroup(ProcessComponent model) throws ScriptException {
		super(model);
		// A model without flows gives an empty body, so executing the group does nothing.
		this.body = createFlow(model.getFlows().isEmpty() ? null : model.getFlows().get(0));
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		runFlow(ctx, script, body);
	}
}
