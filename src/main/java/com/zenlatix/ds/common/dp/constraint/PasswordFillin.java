/*
 * Adds nothing to the spi PasswordFillin except a fixed serial version.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.PasswordFillin}.
 */
public class PasswordFillin extends com.zenlatix.ds.common.spi.constraint.PasswordFillin {

	private static final long serialVersionUID = 1L;
}
