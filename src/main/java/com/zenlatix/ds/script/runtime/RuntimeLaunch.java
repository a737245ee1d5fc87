package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the operating system command "command" (arguments split at spaces) and, when "wait" is
 * not false, waits for it; its exit code goes into "exitStatusVariable", and a non-zero code fails
 * the component unless "ignoreExitStatus" is true.
 */
public class RuntimeLaunch extends RuntimeComponent {

	public RuntimeLaunch(ProcessComponent model) {
		super(model);
	}

	@Override
	protected void execute(RuntimeContext ctx, RuntimeScript script) throws Exception {
		List<String> command = new ArrayList<String>();
		for (String part : script.resolve(model.getProperty("command")).trim().split("\\s+")) {
			command.add(part);
		}
		Process process = new ProcessBuilder(command).inheritIO().start();
		if ("false".equals(model.getProperty("wait"))) {
			return;
		}
		int exit = process.waitFor();
		if (model.getProperty("exitStatusVariable") != null) {
			script.setVariable(ctx, model.getProperty("exitStatusVariable"), Integer.valueOf(exit));
		}
		if (exit != 0 && !"true".equals(model.getProperty("ignoreExitStatus"))) {
			throw new ScriptException(Messages.getString("RuntimeLaunch.exitStatus", command.get(0), exit));
		}
	}
}
