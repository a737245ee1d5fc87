package com.zenlatix.ds.common.spi.config;

/**
 * A reference to a global resource.
 */
public interface ResourceConfigElement extends ConfigElement {

	String getReferenceName();

	void setReferenceName(String referenceName);
}
