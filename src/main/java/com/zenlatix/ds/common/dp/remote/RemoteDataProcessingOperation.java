/*
 * execute and next each return a Map; the client's anonymous operation wrapper forwards execute,
 * next and close to these methods unchanged.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.Remote;
import java.util.Map;

/**
 * An operation of a connection, used over RMI.
 */
public interface RemoteDataProcessingOperation extends Remote {

	Map execute(Map inputData) throws PlugInException, IOException;

	Map next() throws PlugInException, IOException;

	void close() throws PlugInException, IOException;
}
