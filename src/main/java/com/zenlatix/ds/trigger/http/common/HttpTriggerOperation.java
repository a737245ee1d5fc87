/*
 * Trigger operations for HTTP triggers, adding a registered-URL check that ignores one id, and
 * trigger properties.
 */
package com.zenlatix.ds.trigger.http.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.util.Properties;

public interface HttpTriggerOperation extends TriggerOperation {

	public boolean isRegisteredUrl(String url, String ignoreId) throws Exception;

	public Properties getTriggerProperties();

}
