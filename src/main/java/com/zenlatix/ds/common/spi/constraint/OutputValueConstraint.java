package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * One output of an operation, by the key of its value in the result map.
 */
public class OutputValueConstraint implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;

	public OutputValueConstraint(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
