package com.zenlatix.ds.common.dp.connection;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.config.PropertyConfigElement}.
 */
public interface PropertyConfigElement extends ConfigElement {

	void setValue(String value);
}
