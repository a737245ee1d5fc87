/*
 * Keys under which the service namespace, service path and issuer credentials go into and come out
 * of the wizard's properties.
 */
package com.zenlatix.ds.trigger.appfabric;

/**
 * Dialogからのプロパティ値
 *
 */
public interface AppFabricTriggerPropertyKey {

    public static final String KEY_SERVICE_NAMESPACE = "serviceNamespace";
    public static final String KEY_SERVICE_PATH = "servicePath";
    public static final String KEY_ISSUER_NAME = "issuerName";
    public static final String KEY_ISSUER_SECRET = "issuerSecret";

}
