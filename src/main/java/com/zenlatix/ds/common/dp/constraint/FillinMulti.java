/*
 * Adds nothing to the spi FillinMulti except its own fixed serial version.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.FillinMulti}.
 */
public class FillinMulti extends com.zenlatix.ds.common.spi.constraint.FillinMulti {

	private static final long serialVersionUID = 1L;
}
