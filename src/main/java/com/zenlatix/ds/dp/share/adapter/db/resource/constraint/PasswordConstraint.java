package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.PasswordFillin;

/**
 * Form field for the database password; the argument tells whether it is required.
 */
public class PasswordConstraint extends PasswordFillin {

	private static final long serialVersionUID = 1L;

	public PasswordConstraint(boolean required) {
		super.setRequired(required);
	}

}
