package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.Verifier}, called with the
 * old-generation configurator.
 */
public interface Verifier extends com.zenlatix.ds.common.spi.param.Verifier {

	void verify(String value, Configurator configurator) throws Exception;

	default void verify(String value, com.zenlatix.ds.common.spi.param.Configurator configurator) throws Exception {
		verify(value, (Configurator) configurator);
	}
}
