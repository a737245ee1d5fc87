package com.zenlatix.ds.common.trigger;

import org.w3c.dom.Node;

/**
 * Builds the Trigger for one task from the task's "trigger" element.
 */
public interface LoadTriggerForFileSystem {
	public Trigger run(Node n) throws Exception;
}
