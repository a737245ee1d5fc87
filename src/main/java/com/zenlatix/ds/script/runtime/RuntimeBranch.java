/*
 * Builds one runtime flow per model flow, then tests their conditions in order and runs only the
 * first one that matches. Start, success and failure are reported as branch events rather than
 * component events.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.Flow;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the first of its flows whose condition holds; a flow without condition is the else flow.
 */
public class RuntimeBranch extends RuntimeComponent {

	/**
	 * Indexes match model.getFlows(), which execute relies on to pair each runtime flow with its
	 * condition.
	 */
	private final List<List<RuntimeComponent>> flows = new ArrayList<List<RuntimeComponent>>();

	public RuntimeBranch(ProcessComponent model) throws ScriptException {
		super(model);
		for (Flow flow : model.getFlows()) {
			flows.add(createFlow(flow));
		}
	}

	@Override
	public void run(RuntimeContext ctx, RuntimeScript script) throws ComponentFailedException {
		try {
			ctx.branchStart(this);
			execute(ctx, script);
			ctx.branchSucceeded(this);
		} catch (Throwable t) {
			// Uses the exception branchFailed returns, or else lets failed() wrap the cause.
			throw failed(ctx.branchFailed(this, t), t);
		}
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		for (int i = 0; i < flows.size(); i++) {
			Flow flow = model.getFlows().get(i);
			// The relation ID is the branch ID plus the flow index, such as b1.2 for the third
			// flow; a flow without condition is taken at once, so later flows are never tried, and
			// when nothing matches nothing runs.
			if (flow.getCondition() == null
					|| ConditionEvaluator.evaluate(ctx, script, getID() + "." + i, flow.getLabel(), flow.getCondition())) {
				runFlow(ctx, script, flows.get(i));
				return;
			}
		}
	}
}
