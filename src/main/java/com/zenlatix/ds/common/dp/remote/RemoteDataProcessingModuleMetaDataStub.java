/*
 * Base for exported metadata implementations; the inherited constructor exports each new instance,
 * throwing RemoteException when export fails.
 */
package com.zenlatix.ds.common.dp.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The exported server side of {@link RemoteDataProcessingModuleMetaData}.
 */
public abstract class RemoteDataProcessingModuleMetaDataStub extends UnicastRemoteObject implements RemoteDataProcessingModuleMetaData {

	private static final long serialVersionUID = 1L;

	protected RemoteDataProcessingModuleMetaDataStub() throws RemoteException {
		super();
	}
}
