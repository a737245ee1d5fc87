/*
 * Tree parameter whose whole value is one NodeValue root.
 */
package com.zenlatix.ds.common.spi.config;

/**
 * A tree parameter.
 */
public interface TreeConfigElement extends ConfigElement {

	NodeValue getValues();

	void setValues(NodeValue values);
}
