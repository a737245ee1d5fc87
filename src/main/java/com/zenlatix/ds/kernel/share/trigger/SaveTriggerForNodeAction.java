/*
 * Writes a Trigger's data into the given XML node.
 */
package com.zenlatix.ds.kernel.share.trigger;

import com.zenlatix.ds.trigger.Trigger;

import org.w3c.dom.Node;

public interface SaveTriggerForNodeAction {
	public void run(Node n, Trigger t) throws Exception;
}
