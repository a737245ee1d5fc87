package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * Form field for the database user; the argument tells whether it is required.
 */
public class UserConstraint extends Fillin {

	private static final long serialVersionUID = 1L;

	public UserConstraint(boolean required) {
		super.setRequired(required);
	}

}
