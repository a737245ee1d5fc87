package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

/**
 * Form field for the database server host name, required.
 */
public class HostConstraint extends Fillin {

	private static final long serialVersionUID = 1L;

	public HostConstraint() {
		super.setRequired(true);
	}

}
