/*
 * Event that carries only its source; its class alone marks a start.
 */
package com.zenlatix.ds.client.common.model;

public class ModelModificationStartEvent extends ModelModificationTransactionEvent {

	public ModelModificationStartEvent(Object source) {
		super(source);
	}

}
