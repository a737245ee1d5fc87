/*
 * Exposes a resource parameter as a config element. The reference name maps to the parameter's
 * current and new value, and the resources offered come from the provider, filtered by the
 * parameter's constraint.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.param.ResourceParameter;

import java.io.IOException;

/**
 * A resource parameter: the name of the global resource it refers to, and the resources it may
 * refer to.
 */
public class ResourceConfigElementImpl extends ConfigElementImpl implements ResourceConfigElement {

	private final ResourceParameter param;

	public ResourceConfigElementImpl(ResourceParameter param, ConfigElementProvider provider) {
		super(param, provider);
		this.param = param;
	}

	public String getReferenceName() {
		return param.getCurrentValue();
	}

	public void setReferenceName(String referenceName) {
		param.setNewValue(referenceName);
		valueChanged(referenceName);
	}

	public ResourceIdentifier[] getAvailableResources() throws PlugInException, IOException {
		// PlugInException and IOException pass through unchanged. Any other exception from the
		// provider is wrapped in a PlugInException, so callers only see the two declared types.
		try {
			return getProvider().findAvailableResources(param.getConstraint());
		} catch (PlugInException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}
}
