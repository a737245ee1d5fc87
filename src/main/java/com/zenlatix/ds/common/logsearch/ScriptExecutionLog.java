/*
 * Mutable record of one execution, filled field by field through setters. The started and ended
 * flags record which of the two log lines supplied data; every other field stays null or zero
 * until it is set, and no setter checks its value against the others.
 */
package com.zenlatix.ds.common.logsearch;

import java.io.Serializable;
import java.util.Date;

/**
 * One script execution read from the execution log: its start line, its end line, or both.
 */
public class ScriptExecutionLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/** How an execution stands. */
	public enum ExecutionStatus {
		RUNNING, SUCCEEDED, FAILED, INTERRUPTED
	}

	/**
	 * Both flags are false by default; an entry read from both lines has both set.
	 */
	private boolean started;
	private boolean ended;
	private ExecutionStatus executionStatus;
	/**
	 * Date objects are stored and returned as given, not copied, so callers share them with this
	 * record.
	 */
	private Date startTime;
	private Date endTime;
	private String executionId;
	private String vmid;
	private String owner;
	private String projectName;
	private String scriptName;
	private String type;
	/**
	 * Duration in milliseconds, zero until set; the class does not derive it from startTime and
	 * endTime.
	 */
	private long executionMillis;
	/**
	 * Zero by default, and no flag tells that default apart from a real exit status of 0.
	 */
	private int exitStatus;

	/**
	 * The has prefix differs from the JavaBeans is or get prefix, so bean tools will not see this
	 * property.
	 */
	public boolean hasStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean hasEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public ExecutionStatus getExecutionStatus() {
		return executionStatus;
	}

	public void setExecutionStatus(ExecutionStatus executionStatus) {
		this.executionStatus = executionStatus;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getVMID() {
		return vmid;
	}

	public void setVMID(String vmid) {
		this.vmid = vmid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getExecutionMillis() {
		return executionMillis;
	}

	public void setExecutionMillis(long executionMillis) {
		this.executionMillis = executionMillis;
	}

	public int getExitStatus() {
		return exitStatus;
	}

	public void setExitStatus(int exitStatus) {
		this.exitStatus = exitStatus;
	}
}
