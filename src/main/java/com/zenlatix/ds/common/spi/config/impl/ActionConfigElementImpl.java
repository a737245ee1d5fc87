/*
 * Adds nothing to the base: its action goes through actionPerformed, which the base hands to the
 * provider.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.param.ActionParameter;

/**
 * A button.
 */
public class ActionConfigElementImpl extends ConfigElementImpl {

	public ActionConfigElementImpl(ActionParameter param, ConfigElementProvider provider) {
		super(param, provider);
	}
}
