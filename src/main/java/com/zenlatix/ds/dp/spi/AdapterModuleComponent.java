package com.zenlatix.ds.dp.spi;

/**
 * Base of the adapter modules.
 */
public abstract class AdapterModuleComponent extends DataProcessingModuleComponentImpl {
}
