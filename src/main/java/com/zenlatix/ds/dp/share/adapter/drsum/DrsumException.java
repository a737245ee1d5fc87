package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * A Dr.Sum server refused or failed a request.
 */
public class DrsumException extends Exception {

	private static final long serialVersionUID = 1L;

	public DrsumException(String message) {
		super(message);
	}
}
