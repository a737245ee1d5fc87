/*
 * Operations for web-services triggers: checking whether an endpoint is registered for a user,
 * loading a Task from a stream, and giving trigger properties. WS_TRIGGER_BASE joins the
 * separator, production context and "/webServices", and getDescription strips it from paths.
 */
package com.zenlatix.ds.trigger.webservices.common;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.io.InputStream;
import java.util.Properties;

public interface WebServicesTriggerOperation extends TriggerOperation {
	public static final String WS_TRIGGER_BASE = DataSpiderSystem.SEPARATOR + LocalSystem.getProductionContext() + "/webServices"; //$NON-NLS-1$

	public boolean isRegisteredUrl(String userId, String endPoint) throws Exception;

	public Task loadTaskFromStream(InputStream inStream) throws Exception;

	public Properties getTriggerProperties();
}
