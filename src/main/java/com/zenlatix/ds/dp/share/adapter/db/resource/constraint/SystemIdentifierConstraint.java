package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * Form field for the database (service) name, required.
 */
public class SystemIdentifierConstraint extends Fillin {

	private static final long serialVersionUID = 1L;

	public SystemIdentifierConstraint() {
		super.setRequired(true);
	}

}
