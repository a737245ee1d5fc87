package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.Identifiable;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * One parameter of a configurator: its key, its constraint, and the configuration that holds its
 * value once the parameter is added to a configurator.
 */
public abstract class ParameterObject implements Identifiable, com.zenlatix.ds.dp.spi.ParameterObject {

	private final String key;
	private final PropertyConstraint constraint;
	private Configuration configuration;

	protected ParameterObject(String key, PropertyConstraint constraint) {
		this.key = key;
		this.constraint = constraint;
	}

	public String getKey() {
		return key;
	}

	public PropertyConstraint getConstraint() {
		return constraint;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
}
