package com.zenlatix.ds.common.spi.constraint;

/**
 * A text field whose value is masked and stored encrypted.
 */
public class PasswordFillin extends Fillin {

	private static final long serialVersionUID = 1L;
}
