package com.zenlatix.ds.common.spi.config;

/**
 * Hears the events of config elements.
 */
public interface ConfigEventListener {

	void updated(ConfigEvent event);
}
