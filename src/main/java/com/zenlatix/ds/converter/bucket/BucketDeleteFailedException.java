package com.zenlatix.ds.converter.bucket;

/**
 * Thrown when a bucket cannot be deleted; the message names the bucket.
 */
public class BucketDeleteFailedException extends BucketAccessException {

	private static final long serialVersionUID = 1L;

	public BucketDeleteFailedException(IntermediateBucket bucket, Throwable cause) {
		super(Messages.getString("BasicFileBucket.Exception.DeleteFailed", bucket.getName()), cause);
	}
}
