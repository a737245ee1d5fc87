package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.IOConstraints;

import java.io.IOException;

/**
 * The parameters of an operation, with its inputs and outputs.
 */
public interface DataProcessingOperationConfigElementContainer extends DataProcessingConfigElementContainer, DataProcessingOperationConfigurator {

	IOConstraints getIOConstraints() throws PlugInException, IOException;
}
