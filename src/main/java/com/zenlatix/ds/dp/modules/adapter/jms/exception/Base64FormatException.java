package com.zenlatix.ds.dp.modules.adapter.jms.exception;

/**
 * This class is used to represent an exception that occurs when converting a 
 * byte array into a base64 string according to Base64 alphabet table.
 */
public class Base64FormatException extends Exception
{
	/**
	 * Carries only a detail message; no cause is chained.
	 */
	public Base64FormatException(String msg)
	{
		super(msg);
	}
}
