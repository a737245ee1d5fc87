package com.zenlatix.ds.common.dp.connection;

/**
 * The parameters of a resource.
 */
public interface DataProcessingResourceConfigElementProvider extends DataProcessingConfigElementContainer {
}
