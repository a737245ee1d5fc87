package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs another script of the service ("script"; "project" names another service). Properties
 * "input.NAME" give the called script's input variable NAME (${var} resolved), "output.NAME" the
 * variable of this script that receives the called script's output variable NAME.
 */
public class RuntimeScriptCall extends RuntimeComponent {

	public RuntimeScriptCall(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		String project = model.getProperty("project");
		RuntimeScript called = ctx.loadScript(new ScriptPK(project != null ? project : ctx.getExecutionProjectName(),
				model.getProperty("script")));
		Map<String, Object> input = new HashMap<String, Object>();
		Map<String, String> output = new HashMap<String, String>();
		for (String key : model.getPropertyNames()) {
			if (key.startsWith("input.")) {
				input.put(key.substring(6), script.resolve(model.getProperty(key)));
			} else if (key.startsWith("output.")) {
				output.put(key.substring(7), model.getProperty(key));
			}
		}
		ScriptOutput result = called.execute(ctx, input);
		if (result.getFailure() != null) {
			throw new ScriptException(result.getFailure().getMessage(), result.getFailure());
		}
		for (Map.Entry<String, String> e : output.entrySet()) {
			script.setVariable(ctx, e.getValue(), result.getOutput().get(e.getKey()));
		}
	}
}
