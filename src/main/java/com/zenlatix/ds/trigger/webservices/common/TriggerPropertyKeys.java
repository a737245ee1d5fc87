/*
 * Holds the key under which trigger Properties supply a proxy base URL.
 */
package com.zenlatix.ds.trigger.webservices.common;

public interface TriggerPropertyKeys {
	public static final String KEY_PROXY_BASE_URL = "proxy.base.url";
}
