package com.zenlatix.ds.common.spi.param;

/**
 * Called when the value of a parameter changes; returns the keys of the parameters it changed in
 * turn (or null).
 */
public interface ParameterObserver {

	String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception;
}
