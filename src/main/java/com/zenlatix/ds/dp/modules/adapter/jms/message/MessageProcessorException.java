package com.zenlatix.ds.dp.modules.adapter.jms.message;

/**
 * A received JMS message could not be turned into an XML document.
 */
public class MessageProcessorException extends Exception
{
	  public MessageProcessorException(){
		    super();
	  }

	  public MessageProcessorException(String message){
		    super(message);
	  }

	  public MessageProcessorException(String message, Throwable cause){
		    super(message, cause);
	  }
}
