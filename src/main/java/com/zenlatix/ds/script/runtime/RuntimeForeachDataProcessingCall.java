package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Runs its body once for each record of the data named by "data" (a variable or a component's
 * result: a list, an array, text a line each, table data a row each), the record set into
 * "variable".
 */
public class RuntimeForeachDataProcessingCall extends RuntimeLoop {

	public RuntimeForeachDataProcessingCall(ProcessComponent model) throws ScriptException {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		for (Object record : RuntimeScript.records(script.getData(model.getProperty("data")))) {
			script.setVariable(ctx, model.getProperty("variable"), record);
			next(ctx, script);
		}
	}
}
