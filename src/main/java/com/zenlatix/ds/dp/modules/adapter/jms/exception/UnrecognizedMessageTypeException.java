package com.zenlatix.ds.dp.modules.adapter.jms.exception;

/**
 * This is the exception class which indicates that the JMS message type is 
 * not recognized. In this category, JMS messages could be XML_TYPE message, 
 * TextMessage, MapMessage, ObjectMessage and ByteMessage. E.g. This exception 
 * is thrown when the JMS converters try to convert a JMS message into a 
 * server request but the JMS converters don't recognize the JMS message type.
 */
public class UnrecognizedMessageTypeException extends Exception
{
	
	// Default constructor.
	public UnrecognizedMessageTypeException()
	{
	}
	
	/**
	 * Carries only a detail message. Unlike the no-argument form, it lets callers name the message
	 * type that was not recognized.
	 */
	public UnrecognizedMessageTypeException(String message)
	{
		super(message);
	}
}
