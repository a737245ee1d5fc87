package com.zenlatix.ds.common.trigger;

import org.w3c.dom.Node;

/**
 * Writes the trigger's data under the given task element.
 */
public interface SaveTriggerForNodeAction {
	public void run(Node n, Trigger t) throws Exception;
}
