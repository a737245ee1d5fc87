/*
 * A RemoteException carrying a message and, optionally, the cause of the failure.
 */
package com.zenlatix.ds.common.kernel;

public class ConnectFailedException extends java.rmi.RemoteException {

    private static final long serialVersionUID = 1L;

    public ConnectFailedException(String message) {
        super(message);
    }

    public ConnectFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
