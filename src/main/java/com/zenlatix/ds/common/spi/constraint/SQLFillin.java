package com.zenlatix.ds.common.spi.constraint;

/**
 * A text area that holds an SQL statement.
 */
public class SQLFillin extends MultipleLineFillin {

	private static final long serialVersionUID = 1L;
}
