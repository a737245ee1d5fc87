package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * Form field for the JDBC driver class name, required.
 */
public class DriverConstraint extends Fillin {

	private static final long serialVersionUID = 1L;

	public DriverConstraint() {
		super.setRequired(true);
	}

}
