/*
 * Adds nothing to the base class; because ConfigElementImpl is abstract, this subclass is what
 * makes an information parameter usable as an element.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.param.InformationParameter;

/**
 * A read-only message.
 */
public class InformationConfigElementImpl extends ConfigElementImpl {

	public InformationConfigElementImpl(InformationParameter param, ConfigElementProvider provider) {
		super(param, provider);
	}
}
