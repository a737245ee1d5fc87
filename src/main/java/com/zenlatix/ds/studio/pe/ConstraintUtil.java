package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;

/**
 * Calls a method of the adapter behind a property through the property's action.
 */
public final class ConstraintUtil {

	private ConstraintUtil() {
	}

	/**
	 * Returns what the method returned, or null when the action gave no method invocation
	 * response.
	 */
	public static Object invoke(PropertyValueHolder valueHolder, String methodName, Class[] parameterTypes,
			Object[] parameters) throws Exception {
		ActionResponse response = valueHolder.actionPerformed(new MethodInvocationParam(methodName, parameterTypes,
				parameters));
		return response instanceof MethodInvocationResponse ? ((MethodInvocationResponse) response).getReturnValue()
				: null;
	}
}
