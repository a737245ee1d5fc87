package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.script.model.ProcessComponent;

/**
 * Writes "message" to the execution log at "level" (error, warn, notice, info (default), finfo,
 * finest, debug).
 */
public class RuntimeLogging extends RuntimeComponent {

	public RuntimeLogging(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) {
		String message = script.resolve(model.getProperty("message"));
		String level = String.valueOf(model.getProperty("level"));
		switch (level) {
		case "error": ctx.error(message); break;
		case "warn": ctx.warn(message); break;
		case "notice": ctx.notice(message); break;
		case "finfo": ctx.finfo(message); break;
		case "finest": ctx.finest(message); break;
		case "debug": ctx.debug(message); break;
		default: ctx.info(message);
		}
	}
}
