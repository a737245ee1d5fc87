package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.Configurator}: the configurators of
 * operations and resources are both.
 */
public class Configurator extends com.zenlatix.ds.common.spi.param.Configurator {

	protected Configurator(com.zenlatix.ds.common.spi.param.Configuration configuration) {
		super(configuration);
	}
}
