package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Edits the column structure of table data; the wizard may start from a database table.
 */
public class TableStructureConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	public enum WizardStartPageType {
		DEFAULT, DB
	}

	private WizardStartPageType wizardStartPageType = WizardStartPageType.DEFAULT;

	public WizardStartPageType getWizardStartPageType() {
		return wizardStartPageType;
	}

	public void setWizardStartPageType(WizardStartPageType wizardStartPageType) {
		this.wizardStartPageType = wizardStartPageType;
	}
}
