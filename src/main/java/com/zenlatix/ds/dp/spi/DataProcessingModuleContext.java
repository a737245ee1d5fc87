package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.system.PlugInModuleContext;

/**
 * What the server offers a data-processing module: its folder and class loader, the kernel
 * modules by interface, and its log.
 */
public interface DataProcessingModuleContext extends PlugInModuleContext {
}
