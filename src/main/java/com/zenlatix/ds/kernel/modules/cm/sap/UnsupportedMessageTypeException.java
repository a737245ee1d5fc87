/*
 * Signals a JMS message SapTriggerTask cannot read as object or text input.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import javax.jms.JMSException;

public class UnsupportedMessageTypeException extends JMSException {
	private static final long serialVersionUID = 4635017890735117101L;

	public UnsupportedMessageTypeException(String reason) {
		super(reason);
	}
}
