package com.zenlatix.ds.common.spi.constraint;

/**
 * Shows the URL at which the server can be reached.
 */
public class ServerAccessURLConstraint extends FieldConstraint {

	private static final long serialVersionUID = 1L;
}
