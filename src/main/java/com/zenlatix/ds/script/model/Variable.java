/*
 * Immutable description of one script variable, as stored in a script's variable elements.
 */
package com.zenlatix.ds.script.model;

/**
 * A script variable: name, type, whether it is an input and/or output parameter, initial value.
 */
public class Variable implements Comparable<Variable> {

	private final String name;
	private final Type type;
	private final boolean inputParam;
	private final boolean outputParam;
	private final String initialValue;

	public Variable(String name, Type type, boolean inputParam, boolean outputParam, String initialValue) {
		this.name = name;
		this.type = type;
		this.inputParam = inputParam;
		this.outputParam = outputParam;
		this.initialValue = initialValue;
	}

	public String getName() {
		return this.name;
	}

	public Type getType() {
		return this.type;
	}

	public boolean isInputParam() {
		return this.inputParam;
	}

	public boolean isOutputParam() {
		return this.outputParam;
	}

	public String getInitialValue() {
		return this.initialValue;
	}

	/**
	 * Compares names only with String.compareTo, so the order is case-sensitive and two variables
	 * with the same name compare as equal even when their types differ.
	 */
	public int compareTo(Variable o) {
		return this.name.compareTo(o.name);
	}
}
