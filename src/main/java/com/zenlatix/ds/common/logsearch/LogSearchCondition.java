/*
 * Serializable search definition: a name fixed at construction, created and modified times, and
 * five optional condition objects, each built by its own nested class and attached through a
 * setter. The nested classes hold values only; none of them matches log entries itself.
 */
package com.zenlatix.ds.common.logsearch;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A named, saved set of conditions for searching the execution log. A condition left null does
 * not filter.
 */
public class LogSearchCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Creation and change times as longs, both zero until set; the class neither fills nor
	 * compares them.
	 */
	private long created;
	private long modified;
	private TimeCondition timeCondition;
	private ResultCondition resultCondition;
	private ExecutorCondition executorCondition;
	private ScriptNameCondition scriptNameCondition;
	private ExecutionIdCondition executionIdCondition;

	/**
	 * The name has no setter, so a different name needs a new condition object.
	 */
	public LogSearchCondition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getModified() {
		return modified;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public TimeCondition getTimeCondition() {
		return timeCondition;
	}

	public void setTimeCondition(TimeCondition timeCondition) {
		this.timeCondition = timeCondition;
	}

	public ResultCondition getResultCondition() {
		return resultCondition;
	}

	public void setResultCondition(ResultCondition resultCondition) {
		this.resultCondition = resultCondition;
	}

	public ExecutorCondition getExecutorCondition() {
		return executorCondition;
	}

	public void setExecutorCondition(ExecutorCondition executorCondition) {
		this.executorCondition = executorCondition;
	}

	public ScriptNameCondition getScriptNameCondition() {
		return scriptNameCondition;
	}

	public void setScriptNameCondition(ScriptNameCondition scriptNameCondition) {
		this.scriptNameCondition = scriptNameCondition;
	}

	public ExecutionIdCondition getExecutionIdCondition() {
		return executionIdCondition;
	}

	public void setExecutionIdCondition(ExecutionIdCondition executionIdCondition) {
		this.executionIdCondition = executionIdCondition;
	}

	/**
	 * When the execution ended (or started, while running): type 2 is the past number of units
	 * (unit 0 hours, 1 days, 2 weeks, 3 months), type 4 the period from fromDate to toDate.
	 */
	public static class TimeCondition implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Chosen once in the constructor; the setters do not check that number and unit are set
		 * only for type 2, or the dates only for type 4. For example, type 2 with number 3 and
		 * unit 1 asks for the past three days.
		 */
		private final int type;
		private int number;
		private int unit;
		private Calendar fromDate;
		private Calendar toDate;

		public TimeCondition(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public int getUnit() {
			return unit;
		}

		public void setUnit(int unit) {
			this.unit = unit;
		}

		public Calendar getFromDate() {
			return fromDate;
		}

		/**
		 * Keeps the caller's Calendar itself, so changing that Calendar afterwards changes this
		 * condition.
		 */
		public void setFromDate(Calendar fromDate) {
			this.fromDate = fromDate;
		}

		public Calendar getToDate() {
			return toDate;
		}

		public void setToDate(Calendar toDate) {
			this.toDate = toDate;
		}
	}

	/** Results to find: 0 succeeded, 1 failed (with the exit status, when set), 2 running. */
	public static class ResultCondition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final int[] types;
		/**
		 * Stays false until setExitStatus runs, so the default exitStatus of 0 is not mistaken for
		 * a request to match exit status 0.
		 */
		private boolean exitStatusSpecified;
		private int exitStatus;

		public ResultCondition(int[] types) {
			// Keeps the caller's array without copying it, so later writes to that array change
			// which results are searched.
			this.types = types;
		}

		public int[] getTypes() {
			return types;
		}

		public boolean isExitStatusSpecified() {
			return exitStatusSpecified;
		}

		public int getExitStatus() {
			return exitStatus;
		}

		/**
		 * Setting any status, zero included, also marks it as specified; nothing resets the flag
		 * afterwards.
		 */
		public void setExitStatus(int exitStatus) {
			this.exitStatus = exitStatus;
			this.exitStatusSpecified = true;
		}
	}

	/** Owners of the executions to find; only root may search others' executions. */
	public static class ExecutorCondition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String[] userNames;

		public ExecutorCondition(String[] userNames) {
			// The array is kept as given and not copied.
			this.userNames = userNames;
		}

		public String[] getUserNames() {
			return userNames;
		}
	}

	/** Project and script names, with * and ? wildcards. */
	public static class ScriptNameCondition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String projectName;
		private final String scriptName;

		public ScriptNameCondition(String projectName, String scriptName) {
			// Both patterns are stored unchanged, wildcards included; either may be null, since
			// the constructor does not check.
			this.projectName = projectName;
			this.scriptName = scriptName;
		}

		public String getProjectName() {
			return projectName;
		}

		public String getScriptName() {
			return scriptName;
		}
	}

	/** Execution id, with * and ? wildcards. */
	public static class ExecutionIdCondition implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String id;

		public ExecutionIdCondition(String id) {
			// The pattern is stored unchanged; this class does no wildcard matching.
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
