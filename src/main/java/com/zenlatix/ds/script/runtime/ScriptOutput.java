package com.zenlatix.ds.script.runtime;

import java.util.Map;

/**
 * What a script run gives back: exit status, output variables and, when failed, the failure.
 */
public class ScriptOutput {

	private final int exitStatus;
	private final Map<String, Object> output;
	private final Throwable failure;

	public ScriptOutput(int exitStatus, Map<String, Object> output, Throwable failure) {
		this.exitStatus = exitStatus;
		this.output = output;
		this.failure = failure;
	}

	public int getExitStatus() {
		return this.exitStatus;
	}

	public Map<String, Object> getOutput() {
		return this.output;
	}

	public Throwable getFailure() {
		return this.failure;
	}
}
