package com.zenlatix.ds.converter.bucket;

/**
 * Thrown when a bucket cannot be read or written, for example because its file changed during the
 * conversion.
 */
public class BucketAccessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BucketAccessException(String message) {
		super(message);
	}

	public BucketAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
