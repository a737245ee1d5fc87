/*
 * Registry mapping a Service class to one instance. Registering again under the same class
 * replaces the earlier entry, and find throws instead of returning null.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.Assert;

import java.util.LinkedHashMap;
import java.util.Map;

/* Explorer が動作する上で必要な機能を提供します。
 */
public final class ServicesImpl implements Services, ServiceRegister {
	private final Map services = new LinkedHashMap();

	public void register(Class type, Service service) {
		Assert.notNull(type, "type");
		// The key must be Service or a subtype, but the instance is not checked against the key
		// class.
		Assert.isTrue(Service.class.isAssignableFrom(type), "IService.class.isAssignableFrom(type)");
		Assert.notNull(service, "service");

	    services.put(type, service);
	}

	public Service find(Class type) {
		Assert.notNull(type, "Type");
		
		Service service = (Service) services.get(type);
		if (service == null) {
			// Lookup uses the exact key class, so a service registered under an interface is not
			// found by its implementation class.
			throw new IllegalStateException("Service is not registered.: " + type);//$NON-NLS-1$
		}

		return service;
	}
}
