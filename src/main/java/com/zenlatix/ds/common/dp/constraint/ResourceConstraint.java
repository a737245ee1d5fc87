/*
 * Empty subclass of the spi ResourceConstraint that adds only a fixed serial version.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.ResourceConstraint}.
 */
public class ResourceConstraint extends com.zenlatix.ds.common.spi.constraint.ResourceConstraint {

	private static final long serialVersionUID = 1L;
}
