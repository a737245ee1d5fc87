/*
 * Event raised for a disposed ClientModel. The disposed model is the event source, and the
 * container and index it was taken from are carried alongside it.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.EventObject;

/* 内部的な消去が行われたことを表すイベントです。
 */
public final class DisposeEvent extends EventObject {
	private ClientContainerModel fromContainer;
	/**
	 * Position the model held in fromContainer; the constructor stores it without a range check.
	 */
	private int fromIndex;

	public DisposeEvent(ClientContainerModel fromContainer, int fromIndex, ClientModel disposed) {
		super(disposed);
		this.fromContainer = fromContainer;
		this.fromIndex = fromIndex;
	}

	public ClientModel getDisposed() {
		return (ClientModel) getSource();
	}
	
	public ClientContainerModel getFromContainer() {
		return fromContainer;
	}

	public int getFromIndex() {
		return fromIndex;
	}

	public String toString() {
		// Reads the inherited source field directly, which holds the disposed model.
		return "DisposeEvent[source=" + source + ", fromContainer=" + fromContainer + ", fromIndex=" + fromIndex + "]";
	}
}
