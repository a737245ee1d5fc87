package com.zenlatix.ds.common.dp.action;

/**
 * The return value of a method invoked for a dialog (see MethodInvocationParam).
 */
public class MethodInvocationResponse extends ActionResponse {

	private static final long serialVersionUID = 1L;

	private final Object returnValue;

	public MethodInvocationResponse(Object returnValue) {
		this.returnValue = returnValue;
	}

	public Object getReturnValue() {
		return returnValue;
	}
}
