/*
 * Abstract base for triggers. It holds the identity, the run-as user and password, and the input
 * and output variable maps that every trigger shares. Subclasses supply a display name, a
 * description and a copy made through the trigger manager.
 */
package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What makes a task run: its name and id, the user the script runs as, and the script's input
 * (args) and output variable mappings.
 */
public abstract class Trigger implements Serializable {

	private static final long serialVersionUID = 1L;

	private String triggerId;
	private String triggerName;
	private String user;
	private String password;
	/**
	 * Both maps start empty rather than null. The setters accept any map, null included, and the
	 * getters return the live map, not a copy.
	 */
	private Map<String, String> args = new HashMap<String, String>();
	private Map<String, String> output = new HashMap<String, String>();

	public String getTriggerId() {
		return triggerId;
	}

	public void setTriggerId(String triggerId) {
		this.triggerId = triggerId;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Map<String, String> getArgs() {
		return args;
	}

	public void setArgs(Map<String, String> args) {
		this.args = args;
	}

	public Map<String, String> getOutput() {
		return output;
	}

	public void setOutput(Map<String, String> output) {
		this.output = output;
	}

	public abstract String getDisplayName();

	public abstract String getDescription();

	/**
	 * Each subclass decides how a copy is made, and it may throw any exception.
	 */
	public abstract Trigger copyTrigger(TriggerManager triggerManager) throws Exception;
}
