/*
 * Event carrying a required, non-null new Status for its source.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.fw.Assert;

import java.util.EventObject;

/* Status の変更を表すイベントです。
 */
public final class StatusChangeEvent extends EventObject {
	private final Status status;

	public StatusChangeEvent(Object source, Status status) {
		super(source);
		Assert.notNull(status, "Status");
		this.status = status;
	}
	
	public Status getStatus() {
		return status;
	}
	
	/**
	 * Casts the source, so an event whose source is not a ClientModel throws ClassCastException
	 * here.
	 */
	public ClientModel getModel() {
		return (ClientModel) getSource();
	}
}
