package com.zenlatix.ds.common.kernel.specgen;

/**
 * The path may not be accessed; the message is its name.
 */
public class UnauthorizedException extends SpecGenFailedException {

	private static final long serialVersionUID = 1L;

	public UnauthorizedException(String name) {
		super(name);
	}
}
