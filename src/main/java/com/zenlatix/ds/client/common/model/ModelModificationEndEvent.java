/*
 * Event that carries only its source; its class alone marks an end.
 */
package com.zenlatix.ds.client.common.model;

public class ModelModificationEndEvent extends ModelModificationTransactionEvent {

	public ModelModificationEndEvent(Object source) {
		super(source);
	}

}
