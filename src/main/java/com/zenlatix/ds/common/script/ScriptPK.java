package com.zenlatix.ds.common.script;

import java.io.Serializable;

/**
 * Names one script of a deployed service: the service (deployed project) name and the script name.
 */
public class ScriptPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String projectName;
	private final String scriptName;

	public ScriptPK(String projectName, String scriptName) {
		this.projectName = projectName;
		this.scriptName = scriptName;
	}

	public static ScriptPK ofDeployedProject(String projectName, String scriptName) {
		return new ScriptPK(projectName, scriptName);
	}

	public String getProjectName() {
		return this.projectName;
	}

	/**
	 * The service name: a deployed project is run under its service name.
	 */
	public String getServiceName() {
		return this.projectName;
	}

	public String getScriptName() {
		return this.scriptName;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ScriptPK)) {
			return false;
		}
		ScriptPK pk = (ScriptPK) obj;
		return String.valueOf(projectName).equals(String.valueOf(pk.projectName))
				&& String.valueOf(scriptName).equals(String.valueOf(pk.scriptName));
	}

	@Override
	public int hashCode() {
		return String.valueOf(projectName).hashCode() * 31 + String.valueOf(scriptName).hashCode();
	}

	@Override
	public String toString() {
		return projectName + "/" + scriptName;
	}
}
