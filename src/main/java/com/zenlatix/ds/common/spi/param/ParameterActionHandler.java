package com.zenlatix.ds.common.spi.param;

/**
 * Called when the button of an action parameter is pressed.
 */
public interface ParameterActionHandler {

	ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
			throws Exception;
}
