/*
 * Lets old-generation action handlers serve the newer handler interface: the default method casts
 * the newer parameter and configurator to the old-generation types and forwards to the method
 * implementers write.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.param.ParameterActionResponse;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ParameterActionHandler}, called
 * with the old-generation types.
 */
public interface ParameterActionHandler extends com.zenlatix.ds.common.spi.param.ParameterActionHandler {

	ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
			throws Exception;

	default ParameterActionResponse actionPerformed(Object arg, com.zenlatix.ds.common.spi.param.ParameterObject parameter,
			com.zenlatix.ds.common.spi.param.Configurator configurator) throws Exception {
		// Arguments that are not of the old-generation types fail these casts with
		// ClassCastException.
		return actionPerformed(arg, (ParameterObject) parameter, (Configurator) configurator);
	}
}
