package com.zenlatix.ds.common.dp.constraint;

import com.zenlatix.ds.common.spi.constraint.Identifiable;

import java.io.Serializable;

/**
 * One output of an operation, by the key of its value in the result map: the old-generation name, and the
 * base of {@link com.zenlatix.ds.common.spi.constraint.OutputValueConstraint}.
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
