package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * The parameter values of an operation.
 */
public interface OperationConfiguration extends Configuration {
}
