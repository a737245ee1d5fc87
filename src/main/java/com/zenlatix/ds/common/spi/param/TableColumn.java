package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * One column of a table parameter.
 */
public class TableColumn implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final PropertyConstraint constraint;
	private transient Verifier verifier;

	public TableColumn(String key, PropertyConstraint constraint) {
		this.key = key;
		this.constraint = constraint;
	}

	public String getKey() {
		return key;
	}

	public PropertyConstraint getConstraint() {
		return constraint;
	}

	public Verifier getVerifier() {
		return verifier;
	}

	public void setVerifier(Verifier verifier) {
		this.verifier = verifier;
	}
}
