/*
 * Shared EventObject base for the modification start and end events, with no extra state.
 */
package com.zenlatix.ds.client.common.model;

import java.util.EventObject;

public abstract class ModelModificationTransactionEvent extends EventObject {

	public ModelModificationTransactionEvent(Object source) {
		super(source);
	}

}
