package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.Configuration}.
 */
public interface Configuration extends com.zenlatix.ds.common.spi.param.Configuration {
}
