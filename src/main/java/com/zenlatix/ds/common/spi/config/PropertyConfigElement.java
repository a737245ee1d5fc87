package com.zenlatix.ds.common.spi.config;

/**
 * A parameter of one string value.
 */
public interface PropertyConfigElement extends ConfigElement {

	String getValue();

	void setValue(String value);
}
