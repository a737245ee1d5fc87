/*
 * Runs with a raw input Map and returns a raw Map; next returns another Map, and close ends the
 * operation.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.util.Map;

/**
 * An operation created on a connection.
 */
public interface DataProcessingOperation {

	Map execute(Map inputData) throws PlugInException, IOException;

	Map next() throws PlugInException, IOException;

	void close() throws PlugInException, IOException;
}
