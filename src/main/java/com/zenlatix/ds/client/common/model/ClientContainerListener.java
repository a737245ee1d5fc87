/*
 * Notified after a child is inserted; any exception thrown here rolls the insertion back.
 */
package com.zenlatix.ds.client.common.model;

import java.util.EventListener;

public interface ClientContainerListener extends EventListener {
	void added(ClientContainerEvent e) throws Exception;
}
