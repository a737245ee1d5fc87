/*
 * Lets old-generation observers serve the newer observer interface by casting the newer arguments
 * to the old-generation types and forwarding to the method implementers write.
 */
package com.zenlatix.ds.dp.spi;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ParameterObserver}, called with
 * the old-generation types.
 */
public interface ParameterObserver extends com.zenlatix.ds.common.spi.param.ParameterObserver {

	String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception;

	default String[] valueChanged(com.zenlatix.ds.common.spi.param.ParameterObject parameter,
			com.zenlatix.ds.common.spi.param.Configurator configurator) throws Exception {
		// Arguments of other types fail the casts with ClassCastException.
		return valueChanged((ParameterObject) parameter, (Configurator) configurator);
	}
}
