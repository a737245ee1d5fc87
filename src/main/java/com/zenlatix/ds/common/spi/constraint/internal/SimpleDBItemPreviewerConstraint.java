package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.FieldConstraint;

/**
 * Shows the items of a database domain.
 */
public class SimpleDBItemPreviewerConstraint extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private String currentDomainName;

	public String getCurrentDomainName() {
		return currentDomainName;
	}

	public void setCurrentDomainName(String currentDomainName) {
		this.currentDomainName = currentDomainName;
	}
}
