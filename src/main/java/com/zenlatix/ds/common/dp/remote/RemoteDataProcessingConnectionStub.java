/*
 * Subclasses are exported for RMI when constructed, since UnicastRemoteObject's no-argument
 * constructor exports the object; a failed export throws RemoteException.
 */
package com.zenlatix.ds.common.dp.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The exported server side of {@link RemoteDataProcessingConnection}.
 */
public abstract class RemoteDataProcessingConnectionStub extends UnicastRemoteObject implements RemoteDataProcessingConnection {

	private static final long serialVersionUID = 1L;

	protected RemoteDataProcessingConnectionStub() throws RemoteException {
		super();
	}
}
