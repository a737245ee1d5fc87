package com.zenlatix.ds.common.dp.connection;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.config.ConfigElement}, which extends it.
 */
public interface ConfigElement {

	String getKey();
}
