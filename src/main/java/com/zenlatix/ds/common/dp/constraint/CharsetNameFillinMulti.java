/*
 * Empty subclass whose only addition is a fixed serial version for serialization.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti}.
 */
public class CharsetNameFillinMulti extends com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti {

	private static final long serialVersionUID = 1L;
}
