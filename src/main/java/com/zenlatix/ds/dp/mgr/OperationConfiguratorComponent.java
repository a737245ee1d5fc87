package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.dp.spi.OperationIO;

/**
 * The parameters, inputs and outputs of an operation.
 */
public interface OperationConfiguratorComponent extends ConfiguratorComponent {

	OperationIO getOperationIO() throws Exception;
}
