package com.zenlatix.ds.dp.spi;

/**
 * Base of the converter modules.
 */
public abstract class ConverterModuleComponent extends DataProcessingModuleComponentImpl {
}
