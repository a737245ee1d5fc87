package com.zenlatix.ds.common.env;

/**
 * A variable of that name is already defined.
 */
public class VariableAlreadyDefinedException extends EnvironmentException {
	private static final long serialVersionUID = 1L;

	public VariableAlreadyDefinedException(String name) {
		super(name);
	}
}
