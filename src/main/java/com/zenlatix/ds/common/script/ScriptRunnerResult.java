/*
 * Carries the outcome of one script run as an immutable serializable value: an execution ID, the
 * script key, an exit status, output variables and a failure.
 */
package com.zenlatix.ds.common.script;

import java.io.Serializable;
import java.util.Map;

/**
 * The outcome of one run: exit status (0 when succeeded), output variables and failure.
 */
public class ScriptRunnerResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor takes any int as exit status and does not check it against these two values.
	 */
	public static final int SUCCEEDED = 0;
	public static final int FAILED = 1;

	private final String executionID;
	private final ScriptPK scriptPK;
	private final int exitStatus;
	private final Map<String, Object> resultData;
	private final Failure failure;

	public ScriptRunnerResult(String executionID, ScriptPK scriptPK, int exitStatus,
			Map<String, Object> resultData, Failure failure) {
		this.executionID = executionID;
		this.scriptPK = scriptPK;
		this.exitStatus = exitStatus;
		this.resultData = resultData;
		this.failure = failure;
	}

	public String getExecutionID() {
		return this.executionID;
	}

	public ScriptPK getScriptPK() {
		return this.scriptPK;
	}

	public int getExitStatus() {
		return this.exitStatus;
	}

	/**
	 * Success depends only on whether a failure is present; the exit status is not consulted here.
	 */
	public boolean isSucceeded() {
		return this.failure == null;
	}

	public Map<String, Object> getResultData() {
		return this.resultData;
	}

	public Failure getFailure() {
		return this.failure;
	}
}
