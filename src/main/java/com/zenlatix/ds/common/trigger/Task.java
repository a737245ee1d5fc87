/*
 * Describes one task: which script of which project a trigger runs, the run options, who created
 * and changed it and when, and a status code. The shorter constructors delegate to the
 * seven-argument one, and only the four-argument constructor generates a new id and stamps the
 * creation and modification times. Identity rests on the task id alone, so two tasks with null ids
 * are never equal. The script result is transient and is lost when the task is serialized.
 */
package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

import java.io.Serializable;

/**
 * A task: the script a trigger runs, with the run options and its state. Tasks are equal when
 * their ids are equal. Status: 1 enabled, 2 disabled, 3 running, 4 processing, 5 suspended.
 */
public class Task implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int STATUS_ENABLED = 1;
	public static final int STATUS_DISABLED = 2;
	public static final int STATUS_RUNNING = 3;
	public static final int STATUS_PROCESSING = 4;
	public static final int STATUS_SUSPENDED = 5;

	private String taskId;
	private String moduleName;
	private String projectName;
	/**
	 * Each constructor ends in the seven-argument one, which assigns type and status, so these
	 * initial values are always overwritten, possibly with null.
	 */
	private String type = "default";
	private String scriptName;
	private int taskStatus = STATUS_ENABLED;
	private Trigger trigger;
	private long created;
	private String creator;
	private long modified;
	private String modifier;
	private String owner;
	private boolean typeSwitchEnabled;
	private String logLevel;
	private boolean xmlLogEnabled;
	private long lastExecuted;
	private transient ScriptRunnerResult result;

	public Task(String taskId, String moduleName, String projectName, String type,
			String scriptName, int status, Trigger trigger) {
		this.taskId = taskId;
		this.moduleName = moduleName;
		this.projectName = projectName;
		this.type = type;
		this.scriptName = scriptName;
		this.taskStatus = status;
		this.trigger = trigger;
	}

	public Task(String taskId, String projectName, String type, String scriptName, int status,
			Trigger trigger) {
		// Leaves the module name null.
		this(taskId, null, projectName, type, scriptName, status, trigger);
	}

	public Task(String moduleName, String projectName, String scriptName, Trigger trigger) {
		// Generates a fresh id and starts with type "default" and status enabled.
		this(GID.nextID(), moduleName, projectName, "default", scriptName, STATUS_ENABLED, trigger);
		this.created = System.currentTimeMillis();
		// Modified starts equal to created, so getModifiedOrElseCreated returns the creation time
		// until the task is changed.
		this.modified = this.created;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * The file name of the task: owner and trigger name joined by "@".
	 */
	public String getName() {
		// Either part may print as "null": with no owner and no trigger the result is "null@null".
		return owner + "@" + (trigger == null ? null : trigger.getTriggerName());
	}

	public String getServiceName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public int getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	/**
	 * Every status other than disabled counts as enabled, including running, processing and
	 * suspended.
	 */
	public boolean isEnabled() {
		return taskStatus != STATUS_DISABLED;
	}

	public void setEnabled(boolean enabled) {
		// Replaces whatever status was set, so calling this on a running or suspended task drops
		// that state.
		this.taskStatus = enabled ? STATUS_ENABLED : STATUS_DISABLED;
	}

	public boolean isRunning() {
		// Both running (3) and processing (4) count as running.
		return taskStatus == STATUS_RUNNING || taskStatus == STATUS_PROCESSING;
	}

	public Trigger getTrigger() {
		return trigger;
	}

	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getModified() {
		return modified;
	}

	/**
	 * When the task last changed: its modified time, or its creation time if never modified.
	 */
	public long getModifiedOrElseCreated() {
		// Zero means the value was never set: with modified 0 and created 1000, this returns 1000.
		return modified != 0 ? modified : created;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isTypeSwitchEnabled() {
		return typeSwitchEnabled;
	}

	public void setTypeSwitchEnabled(boolean typeSwitchEnabled) {
		this.typeSwitchEnabled = typeSwitchEnabled;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isXMLLogEnabled() {
		return xmlLogEnabled;
	}

	public void setXMLLogEnabled(boolean xmlLogEnabled) {
		this.xmlLogEnabled = xmlLogEnabled;
	}

	public long getLastExecuted() {
		return lastExecuted;
	}

	public void setLastExecuted(long lastExecuted) {
		this.lastExecuted = lastExecuted;
	}

	public ScriptRunnerResult getResult() {
		return result;
	}

	public void setResult(ScriptRunnerResult result) {
		this.result = result;
	}

	public boolean equals(Object o) {
		// A task with a null id equals nothing, not even itself.
		return o instanceof Task && taskId != null && taskId.equals(((Task) o).taskId);
	}

	public int hashCode() {
		// A null id hashes to 0, which agrees with equals because such tasks are never equal.
		return taskId == null ? 0 : taskId.hashCode();
	}

	public String toString() {
		// The script part joins the project and script names, as in "p/s".
		return "Task[id=" + taskId + ", name=" + getName() + ", script=" + projectName + "/"
				+ scriptName + ", status=" + taskStatus + "]";
	}
}
