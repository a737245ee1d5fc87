package com.zenlatix.ds.common.spi.param;

/**
 * Checks a value typed for a parameter; throws to refuse it.
 */
public interface Verifier {

	void verify(String value, Configurator configurator) throws Exception;
}
