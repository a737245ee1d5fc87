/*
 * Immutable event describing a ClientModel taken from one container position and placed at
 * another. The moved model is the event source, and this same event type is handed to both the
 * moving and moved callbacks of MoveListener.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

import java.util.EventObject;

/* このイベントはモデルの移動を表します。
 */
public final class MoveEvent extends EventObject {
	private final ClientContainerModel fromContainer;
	private final int fromIndex;
	private final ClientContainerModel toContainer;
	private final int toIndex;

	/**
	 * Containers and indices are stored unchecked. EventObject rejects a null moved model with
	 * IllegalArgumentException.
	 */
	public MoveEvent(ClientContainerModel fromContainer, int fromIndex, ClientModel moved, ClientContainerModel toContainer, int toIndex) {
		super(moved);
		this.fromContainer = fromContainer;
		this.fromIndex = fromIndex;
		this.toContainer = toContainer;
		this.toIndex = toIndex;
	}

	public ClientModel getMoved() {
		return (ClientModel) getSource();
	}

	public ClientContainerModel getFromContainer() {
		return fromContainer;
	}

	public int getFromIndex() {
		return fromIndex;
	}

	public ClientContainerModel getToContainer() {
		return toContainer;
	}

	public int getToIndex() {
		return toIndex;
	}

}
