package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

/**
 * The parameters of a script component, by group, as config elements.
 */
public interface ScriptComponentConfigElementProvider {

	ParameterGroup[] getGroups() throws Exception;

	ConfigElement[] getElements(String groupKey) throws Exception;
}
