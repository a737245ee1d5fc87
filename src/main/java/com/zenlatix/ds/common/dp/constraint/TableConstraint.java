/*
 * Adds nothing to the spi TableConstraint except a fixed serial version.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.TableConstraint}.
 */
public class TableConstraint extends com.zenlatix.ds.common.spi.constraint.TableConstraint {

	private static final long serialVersionUID = 1L;
}
