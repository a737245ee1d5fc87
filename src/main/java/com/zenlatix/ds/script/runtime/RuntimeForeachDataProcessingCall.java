package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.Map;

/**
 * Drives its operation (as a data processing call: "module", "operation", "input", "output", the
 * operation properties), such as foreach of foreach_filter: execute gives the first chunk, next
 * each further one until it gives null. The body runs once for each chunk, which is this
 * component's result and, with "output", set into that variable.
 */
public class RuntimeForeachDataProcessingCall extends RuntimeLoop {

	public RuntimeForeachDataProcessingCall(ProcessComponent model) throws ScriptException {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		DataProcessingOperation operation = RuntimeDataProcessingCall.createOperation(ctx, script, model);
		try {
			for (Map<?, ?> chunk = operation.execute(RuntimeDataProcessingCall.getInput(script, model)); chunk != null; chunk = operation.next()) {
				RuntimeDataProcessingCall.setOutput(ctx, script, model, chunk);
				next(ctx, script);
			}
		} finally {
			operation.close();
		}
	}
}
