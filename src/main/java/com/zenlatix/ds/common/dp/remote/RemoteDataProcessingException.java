package com.zenlatix.ds.common.dp.remote;

/**
 * An error of an action, sent to a remote client in place of the original Throwable, whose
 * class the client may not have.
 */
public class RemoteDataProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public RemoteDataProcessingException(Throwable cause) {
		super(cause == null ? null : cause.getClass().getName() + ": " + cause.getMessage()); //$NON-NLS-1$
		if (cause != null) {
			setStackTrace(cause.getStackTrace());
		}
	}
}
