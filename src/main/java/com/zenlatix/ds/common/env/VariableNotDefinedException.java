package com.zenlatix.ds.common.env;

/**
 * No variable of that name is defined.
 */
public class VariableNotDefinedException extends EnvironmentException {
	private static final long serialVersionUID = 1L;

	public VariableNotDefinedException(String name) {
		super(name);
	}
}
