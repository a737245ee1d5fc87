/*
 * Receives StatusChangeEvent notifications and, unlike the other listeners here, declares no
 * checked exception.
 */
package com.zenlatix.ds.client.common;

import java.util.EventListener;

public interface StatusChangeListener extends EventListener {
	void statusChanged(StatusChangeEvent e);
}
