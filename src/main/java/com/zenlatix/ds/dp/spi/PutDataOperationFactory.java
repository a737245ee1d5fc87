package com.zenlatix.ds.dp.spi;

/**
 * Base of the factories of the standard write operation, named "put_data".
 */
public abstract class PutDataOperationFactory implements OperationFactory {

	public static final String OPERATION_NAME = "put_data"; //$NON-NLS-1$

	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * Metadata named after the operation; subclasses add their label and flags.
	 */
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setBaseName(OPERATION_NAME);
		return meta;
	}
}
