package com.zenlatix.ds.trigger.hulft.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The run settings a HULFT trigger is built from: the script's input and output mappings and the
 * user the script runs as.
 */
public class HulftConfiguration {

	private Map args = new HashMap();
	private Map output = new HashMap();
	private String user;
	private String password;

	public Map getArgs() {
		return args;
	}

	public void setArgs(Map args) {
		this.args = args;
	}

	public Map getOutput() {
		return output;
	}

	public void setOutput(Map output) {
		this.output = output;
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
}
