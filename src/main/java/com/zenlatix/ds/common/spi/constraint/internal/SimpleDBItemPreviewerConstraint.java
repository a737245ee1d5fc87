/*
 * Action constraint for a preview button that holds the name of the domain currently chosen. The
 * name is only stored and read back here.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Shows the items of a database domain.
 */
public class SimpleDBItemPreviewerConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String currentDomainName;

	public String getCurrentDomainName() {
		return currentDomainName;
	}

	public void setCurrentDomainName(String currentDomainName) {
		this.currentDomainName = currentDomainName;
	}
}
