/*
 * Repeats the body while the first flow's condition is true, testing before each pass, so a first
 * false result runs the body zero times.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Runs its body while the condition of the body flow holds.
 */
public class RuntimeConditionalLoop extends RuntimeLoop {

	public RuntimeConditionalLoop(ProcessComponent model) throws ScriptException {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		// Evaluation events use the loop's own ID and name; a model with no flows makes get(0)
		// throw.
		while (ConditionEvaluator.evaluate(ctx, script, getID(), getName(), model.getFlows().get(0).getCondition())) {
			next(ctx, script);
		}
	}
}
