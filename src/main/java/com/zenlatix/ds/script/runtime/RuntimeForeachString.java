package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.regex.Pattern;

/**
 * Runs its body once for each piece of "value" split at "delimiter" (default ","), the piece set
 * into "variable".
 */
public class RuntimeForeachString extends RuntimeLoop {

	public RuntimeForeachString(ProcessComponent model) throws ScriptException {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		String value = script.resolve(model.getProperty("value"));
		String delimiter = model.getProperty("delimiter");
		if (value == null || value.isEmpty()) {
			return;
		}
		for (String item : value.split(Pattern.quote(delimiter != null ? delimiter : ","), -1)) {
			script.setVariable(ctx, model.getProperty("variable"), item);
			next(ctx, script);
		}
	}
}
