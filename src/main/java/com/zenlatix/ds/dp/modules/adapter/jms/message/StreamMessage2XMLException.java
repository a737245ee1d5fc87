/*
 * Public MessageProcessorException subtype for stream conversion failures; its constructors are
 * package-private, so only this package can create it.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

public class StreamMessage2XMLException extends MessageProcessorException
{
    StreamMessage2XMLException()
    {
        super();
    }
    
    StreamMessage2XMLException( String messsage)
    {
        super(messsage);
    }
    
    StreamMessage2XMLException( String message, Throwable cause)
    {
        super( message, cause);
    }
}
