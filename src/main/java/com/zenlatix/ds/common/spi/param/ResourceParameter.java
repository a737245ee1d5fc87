/*
 * Keeps a resource parameter's value as a reference name in the configuration of its configurator.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;

/**
 * A reference to a global resource, by name.
 */
public class ResourceParameter extends ParameterObject {

	public ResourceParameter(String key, ResourceConstraint constraint) {
		super(key, constraint);
	}

	public ResourceConstraint getConstraint() {
		return (ResourceConstraint) super.getConstraint();
	}

	/**
	 * Null before the parameter is added to a configurator, since adding it is what sets the
	 * configuration.
	 */
	public String getCurrentValue() {
		Configuration conf = getConfiguration();
		return conf == null ? null : conf.getRawString(getKey());
	}

	/**
	 * Needs the configuration as well; before the parameter is added, getConfiguration() is null
	 * and this throws NullPointerException.
	 */
	public void setNewValue(String referenceName) {
		getConfiguration().setReferenceName(getKey(), referenceName);
	}
}
