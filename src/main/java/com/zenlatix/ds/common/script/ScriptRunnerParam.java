/*
 * Mutable run request whose input map and option set are never null, since the setters replace
 * null with fresh empty ones.
 */
package com.zenlatix.ds.common.script;

import java.io.Serializable;
import java.rmi.server.UID;
import java.util.HashMap;
import java.util.Map;

/**
 * One run request: the script, its input variables by name and the run options.
 */
public class ScriptRunnerParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A new java.rmi.server.UID for each object, fixed for its lifetime and unique with respect to
	 * the host that made it.
	 */
	private final String id = new UID().toString();
	private ScriptPK scriptPK;
	/**
	 * Raw map, so neither keys nor values are type-checked.
	 */
	private Map input = new HashMap();
	private ScriptRunnerOption option = new ScriptRunnerOption();

	public String getID() {
		return this.id;
	}

	public ScriptPK getScriptPK() {
		return this.scriptPK;
	}

	public void setScriptPK(ScriptPK scriptPK) {
		this.scriptPK = scriptPK;
	}

	public Map getInput() {
		return this.input;
	}

	public void setInput(Map input) {
		this.input = (input != null) ? input : new HashMap();
	}

	public ScriptRunnerOption getOption() {
		return this.option;
	}

	public void setOption(ScriptRunnerOption option) {
		this.option = (option != null) ? option : new ScriptRunnerOption();
	}
}
