package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Sets variables from the model of a variable mapper: one {@code name=value} a line, ${other}
 * in the value taking another variable's value at the time the line runs.
 */
public class RuntimeVariableProcessing extends RuntimeComponent {

	public RuntimeVariableProcessing(ProcessComponent model) {
		super(model);
	}

	public String getProcessorName() {
		return model.getProperty("processor");
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		String mapping = model.getProperty("model");
		if (mapping == null) {
			return;
		}
		for (String line : mapping.split("\\r?\\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				script.setVariable(ctx, line.substring(0, eq).trim(), script.resolve(line.substring(eq + 1)));
			}
		}
	}
}
