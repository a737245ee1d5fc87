package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.FieldConstraint}.
 */
public abstract class FieldConstraint extends com.zenlatix.ds.common.spi.constraint.FieldConstraint {

	private static final long serialVersionUID = 1L;
}
