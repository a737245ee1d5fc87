/*
 * Runs the try, catch and finally flows built from the model in Java's own try/catch/finally
 * order. The overridden run wraps that with the context's try start, success and failure
 * callbacks. Only a ComponentFailedException from the try flow leads into the catch flow, and the
 * finally flow runs after every outcome, including a failing catch flow.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.List;

/**
 * Runs the "try" flow; when it fails, the "catch" flow, with the failure message set into the
 * variable named by "messageVariable"; the "finally" flow always.
 */
public class RuntimeTryCatchFinally extends RuntimeComponent {

	private final List<RuntimeComponent> tryFlow;
	private final List<RuntimeComponent> catchFlow;
	private final List<RuntimeComponent> finallyFlow;

	public RuntimeTryCatchFinally(ProcessComponent model) throws ScriptException {
		super(model);
		tryFlow = createFlow(model.getFlow("try"));
		catchFlow = createFlow(model.getFlow("catch"));
		finallyFlow = createFlow(model.getFlow("finally"));
	}

	@Override
	public void run(RuntimeContext ctx, RuntimeScript script) throws ComponentFailedException {
		try {
			ctx.tryStart(this);
			execute(ctx, script);
			ctx.trySucceeded(this);
		} catch (Throwable t) {
			throw failed(ctx.tryFailed(this, t), t);
		}
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		try {
			runFlow(ctx, script, tryFlow);
		} catch (ComponentFailedException e) {
			ctx.tryExceptionCaught(this, e);
			String variable = model.getProperty("messageVariable");
			if (variable != null) {
				// The root failure's message is stored, and a null message becomes the text "null"
				// through String.valueOf.
				script.setVariable(ctx, variable, String.valueOf(e.getRootFailure().getMessage()));
			}
			runFlow(ctx, script, catchFlow);
		} finally {
			runFlow(ctx, script, finallyFlow);
		}
	}
}
