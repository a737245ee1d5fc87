/*
 * A subtype of IOException that carries only a message, so any catch of IOException also catches
 * it.
 */
package com.zenlatix.ds.thunderbus;

import java.io.IOException;

public class InvalidServerException extends IOException {

	public InvalidServerException(String message) {
		super(message);
	}
}
