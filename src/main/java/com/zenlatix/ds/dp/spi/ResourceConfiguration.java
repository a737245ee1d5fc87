package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * The parameter values of a resource.
 */
public interface ResourceConfiguration extends Configuration {
}
