/*
 * Immutable snapshot of one run: every field is final and set once in the constructor, and the
 * class offers getters only.
 */
package com.zenlatix.ds.common.script;

import java.io.Serializable;

/**
 * A run in progress: its ID, script, owner, description and start time.
 */
public class ExecutionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String executionID;
	/**
	 * Kept by reference; ScriptPK has only final fields and no setters.
	 */
	private final ScriptPK scriptPK;
	private final String owner;
	private final String description;
	/**
	 * A long taken as given; the class neither checks it nor fixes its unit.
	 */
	private final long startTime;

	public ExecutionInfo(String executionID, ScriptPK scriptPK, String owner, String description, long startTime) {
		this.executionID = executionID;
		this.scriptPK = scriptPK;
		this.owner = owner;
		this.description = description;
		this.startTime = startTime;
	}

	public String getExecutionID() {
		return this.executionID;
	}

	public ScriptPK getScriptPK() {
		return this.scriptPK;
	}

	public String getOwner() {
		return this.owner;
	}

	public String getDescription() {
		return this.description;
	}

	public long getStartTime() {
		return this.startTime;
	}
}
