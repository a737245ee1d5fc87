/*
 * Event pairing any source with a required, non-null Status; unlike StatusChangeEvent, it offers
 * no ClientModel accessor.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.Assert;

import java.util.EventObject;

public final class StatusEvent extends EventObject {
	private final Status status;

	public StatusEvent(Object source, Status status) {
		super(source);
		Assert.notNull(status, "Status");
		this.status = status;
	}
	
	public Status getStatus() {
		return status;
	}
}
