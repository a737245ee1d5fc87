package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;

import java.lang.reflect.Proxy;

/**
 * Makes an interface of a trigger module callable from a client: each call goes to the module
 * through {@link TriggerManager#invoke}. An exception of the module's method arrives as the
 * manager throws it (wrapped in InvocationTargetException), itself wrapped in
 * UndeclaredThrowableException when the interface does not declare it.
 */
public class TriggerProxyFactory {

	private TriggerProxyFactory() {
	}

	public static <T> T createProxy(final TriggerManager manager, final String moduleName, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
				(proxy, method, args) -> manager.invoke(moduleName, method.getName(), method.getParameterTypes(), args)));
	}
}
