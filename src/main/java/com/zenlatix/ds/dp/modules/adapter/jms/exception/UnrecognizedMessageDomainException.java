package com.zenlatix.ds.dp.modules.adapter.jms.exception;

/**
 * This is the exception class which indicates that the JMS message domain() 
 * is not recognized. In this category, JMS Message could be TopicMessage or 
 * QueueMessage. E.g. This exception is thrown when the JMS MessageProcessor 
 * object tries to send back an response message whose domain is not Queue or 
 * Topic. 
 */
public class UnrecognizedMessageDomainException extends Exception
{
	
	// Default constructor
	public UnrecognizedMessageDomainException()
	{
	}
	
	/**
	 * Carries only a detail message. Unlike the no-argument form, it lets callers name the
	 * unrecognized domain.
	 */
	public UnrecognizedMessageDomainException(String message)
	{
		super(message);
	}
}
