package com.zenlatix.ds.trigger.sap;

import javax.jms.JMSException;

public class UnsupportedMessageTypeException extends JMSException {
    private static final long serialVersionUID = 4635017890735117101L;

    /**
     * Creates a new UnsupportedMessageTypeException with the given reason.
     * @param reason Message content.
     */
    public UnsupportedMessageTypeException(String reason) {
        super(reason);
    }
}
