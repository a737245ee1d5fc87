package com.zenlatix.ds.common.dp.connection;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.config.ResourceConfigElement}.
 */
public interface ResourceConfigElement extends ConfigElement {

	void setReferenceName(String referenceName);
}
