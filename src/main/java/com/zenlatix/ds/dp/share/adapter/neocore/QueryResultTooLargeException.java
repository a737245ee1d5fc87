package com.zenlatix.ds.dp.share.adapter.neocore;

/**
 * The query result could not be read as XML, as happens when the server cuts off a result that is
 * too large.
 */
public class QueryResultTooLargeException extends Exception {

	private static final long serialVersionUID = 1L;

	public QueryResultTooLargeException(String message, Throwable cause) {
		super(message, cause);
	}
}
