/*
 * Turns a trigger's XML node into a Trigger object.
 */
package com.zenlatix.ds.kernel.share.trigger;

import com.zenlatix.ds.trigger.Trigger;

import org.w3c.dom.Node;

public interface LoadTriggerForFileSystem {
	public Trigger run(Node n) throws Exception;
}
