/*
 * Checked exception wrapping the cause of a SOAP header failure; the single-argument constructor
 * takes its message from the Messages bundle.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

public class InvalidSOAPHeaderException extends Exception {

	public InvalidSOAPHeaderException(Exception e) {
		super(Messages.getString("InvalidSOAPHeaderException.Message"), e); //$NON-NLS-1$
	}

	public InvalidSOAPHeaderException(String mes, Exception e) {
		super(mes, e);
	}
	
}
