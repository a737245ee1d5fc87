/*
 * Base for exported operations: UnicastRemoteObject's no-argument constructor exports each
 * subclass instance on creation, or throws RemoteException.
 */
package com.zenlatix.ds.common.dp.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The exported server side of {@link RemoteDataProcessingOperation}.
 */
public abstract class RemoteDataProcessingOperationStub extends UnicastRemoteObject implements RemoteDataProcessingOperation {

	private static final long serialVersionUID = 1L;

	protected RemoteDataProcessingOperationStub() throws RemoteException {
		super();
	}
}
