/*
 * Empty subclass of the spi MultipleLineFillin that adds only a fixed serial version.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.MultipleLineFillin}.
 */
public class MultipleLineFillin extends com.zenlatix.ds.common.spi.constraint.MultipleLineFillin {

	private static final long serialVersionUID = 1L;
}
