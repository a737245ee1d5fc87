package com.zenlatix.ds.script.model;

import java.util.Properties;

/**
 * A condition of a branch or loop: the condition model as the editor stores it, the Java body that
 * ConditionCompiler compiled from it ("return (...);") and the arguments the body reads
 * (argument name, e.g. "target0", to variable or result name).
 */
public class Conditional {

	private final String model;
	private final String code;
	private final Properties args;

	public Conditional(String model, String code, Properties args) {
		this.model = model;
		this.code = code;
		this.args = args;
	}

	public String getModel() {
		return this.model;
	}

	public String getCode() {
		return this.code;
	}

	public Properties getArgs() {
		return this.args;
	}
}
