package com.zenlatix.ds.common.spi.config;

/**
 * A reference to a global resource.
 */
public interface ResourceConfigElement extends ConfigElement, com.zenlatix.ds.common.dp.connection.ResourceConfigElement {

	String getReferenceName();

	void setReferenceName(String referenceName);
}
