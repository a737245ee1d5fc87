/*
 * Checked exception that carries a message and, optionally, a wrapped cause.
 */
package com.zenlatix.ds.trigger.hulft.common;

public class HulftException extends Exception {

	public HulftException(String message, Exception e){
		super(message, e);
	}
	
	public HulftException(String message){
		super(message);
	}
}
