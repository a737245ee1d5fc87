package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;

/**
 * One parameter of a component, as an editor sees it. Listeners hear of changes to it, results of
 * its actions and errors.
 */
public interface ConfigElement extends com.zenlatix.ds.common.dp.connection.ConfigElement {

	String getKey();

	PropertyConstraint getFieldConstraint();

	ParameterObject getParameterObject();

	/**
	 * Runs the action of the element; returns what the action gives to show.
	 */
	Object actionPerformed(Object arg) throws PlugInException, IOException;

	void addListener(ConfigEventListener listener);

	void removeListener(ConfigEventListener listener);

	void notify(ConfigEvent event);
}
