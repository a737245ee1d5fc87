package com.zenlatix.ds.trigger.sapbc.common;

/**
 * Property key constants, where each value is the literal key string.
 */
public interface TriggerPropertyKeys {

    /**
     * Key of the proxy base URL.
     */
    public static final String KEY_PROXY_BASE_URL = "proxy.base.url";
    
}
