package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

import java.io.Serializable;

/**
 * One kind of node of a tree element: its key and constraint.
 */
public class Node implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final PropertyConstraint constraint;

	public Node(String key, PropertyConstraint constraint) {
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
