package com.zenlatix.ds.dp.spi;

/**
 * The context of one resource.
 */
public interface ResourceContext extends DataProcessingModuleContext {
}
