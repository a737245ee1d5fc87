package com.zenlatix.ds.dp.spi;

/**
 * The parameter values of an operation.
 */
public interface OperationConfiguration extends Configuration {
}
