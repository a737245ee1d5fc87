package com.zenlatix.ds.script.model;

/**
 * The outcome of checking a script for running: status 0 when it can run, else the log of what
 * cannot. Scripts run interpreted, so there is no class data beyond an empty array.
 */
public class CompileResult {

	private final int javacStatus;
	private final String javacLog;
	private final Throwable failure;

	public CompileResult(int javacStatus, String javacLog, Throwable failure) {
		this.javacStatus = javacStatus;
		this.javacLog = javacLog;
		this.failure = failure;
	}

	public int getJavacStatus() {
		return this.javacStatus;
	}

	public String getJavacLog() {
		return this.javacLog;
	}

	public Throwable getFailure() {
		return this.failure;
	}

	public byte[] getClassData() {
		return new byte[0];
	}
}
