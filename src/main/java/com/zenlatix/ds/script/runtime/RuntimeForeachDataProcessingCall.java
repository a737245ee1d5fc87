package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.Arrays;
import java.util.Collections;

/**
 * Runs its body once for each record of the data named by "data" (a variable or a component's
 * result: a collection, an array, or text taken a line each), the record set into "variable".
 */
public class RuntimeForeachDataProcessingCall extends RuntimeLoop {

	public RuntimeForeachDataProcessingCall(ProcessComponent model) throws ScriptException {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		Object data = script.getData(model.getProperty("data"));
		Iterable<?> records;
		if (data instanceof Iterable) {
			records = (Iterable<?>) data;
		} else if (data instanceof Object[]) {
			records = Arrays.asList((Object[]) data);
		} else if (data != null) {
			records = Arrays.asList(data.toString().split("\\r?\\n"));
		} else {
			records = Collections.emptyList();
		}
		for (Object record : records) {
			script.setVariable(ctx, model.getProperty("variable"), record);
			next(ctx, script);
		}
	}
}
