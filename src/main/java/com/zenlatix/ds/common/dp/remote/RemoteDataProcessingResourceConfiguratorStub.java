/*
 * Base for exported resource configurators; each subclass instance is exported by
 * UnicastRemoteObject's constructor as it is created, and a failed export throws RemoteException.
 */
package com.zenlatix.ds.common.dp.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The exported server side of {@link RemoteDataProcessingResourceConfigurator}.
 */
public abstract class RemoteDataProcessingResourceConfiguratorStub extends UnicastRemoteObject implements RemoteDataProcessingResourceConfigurator {

	private static final long serialVersionUID = 1L;

	protected RemoteDataProcessingResourceConfiguratorStub() throws RemoteException {
		super();
	}
}
