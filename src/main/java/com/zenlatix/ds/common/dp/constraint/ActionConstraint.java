/*
 * Empty subclass that lets the spi action constraint be used under this package's name.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.ActionConstraint}.
 */
public class ActionConstraint extends com.zenlatix.ds.common.spi.constraint.ActionConstraint {

	private static final long serialVersionUID = 1L;
}
