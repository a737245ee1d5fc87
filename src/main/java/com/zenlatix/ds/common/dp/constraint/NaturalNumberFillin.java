/*
 * Empty subclass of the spi NaturalNumberFillin that adds only a fixed serial version.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin}.
 */
public class NaturalNumberFillin extends com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin {

	private static final long serialVersionUID = 1L;
}
