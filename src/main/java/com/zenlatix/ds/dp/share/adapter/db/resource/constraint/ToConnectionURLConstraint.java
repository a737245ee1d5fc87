package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * Form field for the JDBC URL, required.
 */
public class ToConnectionURLConstraint extends Fillin {

	private static final long serialVersionUID = 1L;

	public ToConnectionURLConstraint() {
		super.setRequired(true);
	}

}
