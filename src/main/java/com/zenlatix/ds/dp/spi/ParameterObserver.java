package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ParameterObserver}.
 */
public interface ParameterObserver extends com.zenlatix.ds.common.spi.param.ParameterObserver {
}
