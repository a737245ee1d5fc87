package com.zenlatix.ds.dp.spi;

/**
 * The parameter values of a resource.
 */
public interface ResourceConfiguration extends Configuration {
}
