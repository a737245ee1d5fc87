package com.zenlatix.ds.script.testingfw;

import java.awt.Color;
import java.io.Serializable;

/**
 * The outcome of one script of a script test run: result, message code and error message,
 * execution ID, exit status and seconds taken.
 */
public class ScriptResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Color FAILURE_FONT_COLOR = Color.BLUE;
	public static final Color ERROR_FONT_COLOR = Color.RED;

	/**
	 * SUCCESS: assertions held; FAILURE: an assertion failed; ERROR: the run failed otherwise;
	 * BUILD_ERROR: the script could not be built.
	 */
	public enum Result {
		SUCCESS, FAILURE, ERROR, BUILD_ERROR
	}

	private final String scriptName;
	private final Result result;
	private final String messageCode;
	private final String errorMessage;
	private final String executionId;
	private final Integer exitStatus;
	private final Double secondsElapsed;

	public ScriptResult(String scriptName, Result result, String messageCode, String errorMessage,
			String executionId, Integer exitStatus, Double secondsElapsed) {
		this.scriptName = scriptName;
		this.result = result;
		this.messageCode = messageCode;
		this.errorMessage = errorMessage;
		this.executionId = executionId;
		this.exitStatus = exitStatus;
		this.secondsElapsed = secondsElapsed;
	}

	public String getScriptName() {
		return this.scriptName;
	}

	public Result getResult() {
		return this.result;
	}

	public String getMessageCode() {
		return this.messageCode;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public String getExecutionId() {
		return this.executionId;
	}

	public Integer getExitStatus() {
		return this.exitStatus;
	}

	public Double getSecondsElapsed() {
		return this.secondsElapsed;
	}
}
