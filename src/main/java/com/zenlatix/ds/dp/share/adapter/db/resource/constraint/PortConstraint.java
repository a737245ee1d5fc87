package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;

/**
 * Form field for the database server port number, required.
 */
public class PortConstraint extends NaturalNumberFillin {

	private static final long serialVersionUID = 1L;

	public PortConstraint() {
		super.setRequired(true);
	}

}
