/*
 * Describes one table column by key and constraint, with an optional check-all header flag and a
 * verifier for the values typed into its cells.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * One column of a table parameter.
 */
public class TableColumn implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private final String key;
	private final PropertyConstraint constraint;
	private final boolean checkAllEnabled;
	/**
	 * Transient, so a deserialized column has no verifier until setVerifier is called again.
	 */
	private transient Verifier verifier;

	public TableColumn(String key, PropertyConstraint constraint) {
		// Columns built this way get no check-all header.
		this(key, constraint, false);
	}

	/**
	 * With checkAllEnabled, the header of a check box column checks or unchecks every row.
	 */
	public TableColumn(String key, PropertyConstraint constraint, boolean checkAllEnabled) {
		this.key = key;
		this.constraint = constraint;
		this.checkAllEnabled = checkAllEnabled;
	}

	public boolean isCheckAllEnabled() {
		return checkAllEnabled;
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
