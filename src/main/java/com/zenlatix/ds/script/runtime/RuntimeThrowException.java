/*
 * Always fails: execute throws a ScriptException whose message is the "message" property with its
 * ${name} references resolved.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Fails the flow with the message of property "message".
 */
public class RuntimeThrowException extends RuntimeComponent {

	public RuntimeThrowException(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		throw new ScriptException(script.resolve(model.getProperty("message")));
	}
}
