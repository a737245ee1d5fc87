package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.Configurator}.
 */
public class Configurator extends com.zenlatix.ds.common.spi.param.Configurator {

	protected Configurator(Configuration configuration) {
		super(configuration);
	}
}
