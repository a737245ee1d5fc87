package com.zenlatix.ds.converter.bucket;

/**
 * Thrown when a bucket cannot be closed; the message names the bucket.
 */
public class BucketCloseFailedException extends BucketAccessException {

	private static final long serialVersionUID = 1L;

	public BucketCloseFailedException(IntermediateBucket bucket, Throwable cause) {
		super(Messages.getString("BasicFileBucket.Exception.CloseFailed", bucket.getName()), cause);
	}
}
