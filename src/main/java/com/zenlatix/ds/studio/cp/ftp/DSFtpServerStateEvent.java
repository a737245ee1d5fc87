/*
 * Names the server state change that occurred, RESTART, START or STOP, with the firing controller
 * as its source.
 */
package com.zenlatix.ds.studio.cp.ftp;

import java.util.EventObject;

@SuppressWarnings("serial")
class DSFtpServerStateEvent extends EventObject {

    enum Type {RESTART, START, STOP}

    private final Type type;

    DSFtpServerStateEvent(Object source, Type type) {
        super(source);
        this.type = type;
    }

    Type getType() {
        return type;
    }
}
