package com.zenlatix.ds.dp.modules.adapter.jms.exception;

/**
 * This is the exception class which indicates that the JMS message type is 
 * not supported. E.g. This exception is thrown when the JMS MessageProcessor 
 * tries to handle a OMSMessage with a Desired Message Type that is unspported
 * by OMS.
 */ 
public class UnsupportedMessageTypeException extends Exception
{
	
	// Default constructor
	public UnsupportedMessageTypeException()
	{
	}
	
	/**
	 * DesiredMessageType throws this with the rejected name when it is not one of MESSAGE_TYPES.
	 */
	public UnsupportedMessageTypeException(String message)
	{
		super(message);
	}
}
