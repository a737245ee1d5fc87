package com.zenlatix.ds.common.spi.constraint;

import java.io.Serializable;

/**
 * One input of an operation, by the key of its value in the input map.
 */
public class InputValueConstraint implements Identifiable, Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;

	public InputValueConstraint(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
