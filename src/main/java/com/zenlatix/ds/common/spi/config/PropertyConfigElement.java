package com.zenlatix.ds.common.spi.config;

/**
 * A parameter of one string value.
 */
public interface PropertyConfigElement extends ConfigElement, com.zenlatix.ds.common.dp.connection.PropertyConfigElement {

	String getValue();

	void setValue(String value);
}
