/*
 * Two-valued synchronous/asynchronous flag; isSync is true only for SYNC.
 */
package com.zenlatix.ds.trigger.hulftscript.api;

public enum HulftSync {

	SYNC, ASYNC;

	public boolean isSync() {
		return this == SYNC;
	}
}
