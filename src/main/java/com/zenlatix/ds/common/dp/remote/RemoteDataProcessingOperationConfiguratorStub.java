/*
 * Base for exported operation configurators; constructing a subclass exports it through
 * UnicastRemoteObject's no-argument constructor, which throws RemoteException if export fails.
 */
package com.zenlatix.ds.common.dp.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The exported server side of {@link RemoteDataProcessingOperationConfigurator}.
 */
public abstract class RemoteDataProcessingOperationConfiguratorStub extends UnicastRemoteObject implements RemoteDataProcessingOperationConfigurator {

	private static final long serialVersionUID = 1L;

	protected RemoteDataProcessingOperationConfiguratorStub() throws RemoteException {
		super();
	}
}
