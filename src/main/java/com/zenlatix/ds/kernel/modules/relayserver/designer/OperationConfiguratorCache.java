/*
 * Keeps operation configurators in one static map by configurator id, shared by all sessions.
 * Registering stores one, and releasing removes and closes it; releasing an unknown or already
 * released id does nothing.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Operation configurators in use, by configurator id. Releasing one closes it; the connection
 * that made it stays with the caller.
 */
class OperationConfiguratorCache {

	private static final Map<String, DataProcessingOperationConfigElementContainer> CACHE =
			new ConcurrentHashMap<String, DataProcessingOperationConfigElementContainer>();

	private OperationConfiguratorCache() {
	}

	static void registerOperationConfigurator(String sessionID, String configuratorID,
			DataProcessingOperationConfigElementContainer configurator, DataProcessingConnection connection) {
		// Only the configurator is kept, not the session id or connection. A repeated id replaces
		// the earlier configurator without closing it.
		CACHE.put(configuratorID, configurator);
	}

	static void releaseOperationConfigurator(String configuratorID) throws Exception {
		DataProcessingOperationConfigElementContainer configurator = CACHE.remove(configuratorID);
		if (configurator != null) {
			configurator.close();
		}
	}
}
