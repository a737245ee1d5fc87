package com.zenlatix.ds.common.fw;

/**
 * Carries an exception whose class a remote caller may not have: its class name, message and
 * stack trace, with the causes marshalled the same way.
 */
public class MarshalledException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String className;

	public MarshalledException(Throwable t) {
		super(t.getClass().getName() + ": " + t.getMessage(), t.getCause() == null ? null : new MarshalledException(t.getCause())); //$NON-NLS-1$
		this.className = t.getClass().getName();
		setStackTrace(t.getStackTrace());
	}

	/**
	 * The class name of the original exception.
	 */
	public String getClassName() {
		return className;
	}
}
