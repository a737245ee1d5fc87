package com.zenlatix.ds.common.dp.connection;

/**
 * Old-generation name of {@link DataProcessingOperationConfigElementContainer}, which extends it.
 */
public interface DataProcessingOperationConfigurator extends DataProcessingConfigurator {
}
