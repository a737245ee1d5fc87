package com.zenlatix.ds.gui.comp;

import com.zenlatix.ds.client.common.Services;

/**
 * A component that needs the services of its screen before it is used.
 */
public interface Serviceable {

	void init(Services services) throws Exception;
}
