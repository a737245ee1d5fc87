/*
 * A subtype of IOException that carries only a message, so it passes through any method declared
 * to throw IOException.
 */
package com.zenlatix.ds.thunderbus;

import java.io.IOException;

public class UnauthorizedException extends IOException {

	public UnauthorizedException(String message) {
		super(message);
	}
}
