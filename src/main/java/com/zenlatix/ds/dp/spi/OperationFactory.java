package com.zenlatix.ds.dp.spi;

/**
 * Makes one kind of operation: its metadata, parameters, inputs and outputs, and the operation
 * itself.
 */
public interface OperationFactory {

	String getOperationName();

	OperationMetaData getOperationMetaData(OperationContext context) throws Exception;

	OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception;

	OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception;

	Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception;
}
