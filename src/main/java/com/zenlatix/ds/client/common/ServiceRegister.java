/*
 * Write side of the service registry: binds a Service to its lookup class.
 */
package com.zenlatix.ds.client.common;

public interface ServiceRegister {
	void register(Class type, Service service);
}
