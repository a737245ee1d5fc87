package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.io.Serializable;

/**
 * A config element as sent to a remote client: its key and constraint.
 */
public class ConfigParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final PropertyConstraint constraint;

	public ConfigParam(String key, PropertyConstraint constraint) {
		this.key = key;
		this.constraint = constraint;
	}

	public String getKey() {
		return key;
	}

	public PropertyConstraint getConstraint() {
		return constraint;
	}
}
