/*
 * Immutable pairing of a column key with its PropertyConstraint; both are stored as given, without
 * null checks.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.io.Serializable;

/**
 * One column of a table element: its key and constraint.
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final PropertyConstraint constraint;

	public Column(String key, PropertyConstraint constraint) {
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
