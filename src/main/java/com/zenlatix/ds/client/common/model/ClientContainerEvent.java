/*
 * Describes one child insertion: the added model and its index in the receiving container, which
 * is also the event source.
 */
package com.zenlatix.ds.client.common.model;

import java.util.EventObject;

public class ClientContainerEvent extends EventObject {

	private final ClientModel added;
	private final int toIndex;

	public ClientContainerEvent(ClientModel added, ClientContainerModel toContainer, int toIndex) {
		super(toContainer);
		this.added = added;
		this.toIndex = toIndex;
	}

	public ClientModel getAdded() {
		return added;
	}

	public ClientContainerModel getToContainer() {
		// Casts the source back, which is safe to do because the constructor only accepts a
		// ClientContainerModel as the source.
		return (ClientContainerModel) getSource();
	}

	public int getToIndex() {
		return toIndex;
	}

	public String toString() {
		return "ClientContainerEvent[added=" + added + ", toIndex=" + toIndex + ", source=" + source + "]";
	}

}
