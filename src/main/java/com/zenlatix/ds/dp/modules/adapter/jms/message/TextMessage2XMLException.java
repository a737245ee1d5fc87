/*
 * Package-private failure type that TextMessageProcessor throws when reading, parsing or wrapping
 * the text fails.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

class TextMessage2XMLException extends MessageProcessorException
{
	TextMessage2XMLException()
	{
		super();
	}

	TextMessage2XMLException( String messsage)
	{
		super(messsage);
	}

	TextMessage2XMLException( String message, Throwable cause)
	{
		super( message, cause);
	}
}
