package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * A method call that a dialog asks its caller to make: the name, parameter types and arguments.
 */
public class MethodInvocationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String methodName;
	private final Class[] parameterTypes;
	private final Object[] parameters;

	public MethodInvocationParam(String methodName, Class[] parameterTypes, Object[] parameters) {
		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
		this.parameters = parameters;
	}

	public String getMethodName() {
		return methodName;
	}

	public Class[] getParameterTypes() {
		return parameterTypes;
	}

	public Object[] getParameters() {
		return parameters;
	}
}
