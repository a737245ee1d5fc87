/*
 * Adds to trigger operations a check of whether a service, given its namespace, path and issuer
 * name, is registered.
 */
package com.zenlatix.ds.trigger.appfabric.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

public interface AppFabricTriggerOperation extends TriggerOperation {

    public boolean isRegisteredService(String serviceNamespace, String servicePath, String issuerName) throws Exception;
	
}
