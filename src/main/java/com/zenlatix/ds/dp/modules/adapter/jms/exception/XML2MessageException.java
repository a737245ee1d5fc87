package com.zenlatix.ds.dp.modules.adapter.jms.exception;

/**
 * An XML document could not be turned into a JMS message to send.
 */
public class XML2MessageException extends Exception
{
	public XML2MessageException(String message)
	{
		super(message);
	}

	public XML2MessageException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
