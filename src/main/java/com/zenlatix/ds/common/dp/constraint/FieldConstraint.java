package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.FieldConstraint}, and its
 * base, so that the new constraints also pass where old code expects this type.
 */
public abstract class FieldConstraint extends com.zenlatix.ds.common.spi.constraint.PropertyConstraint {

	private static final long serialVersionUID = 1L;
}
