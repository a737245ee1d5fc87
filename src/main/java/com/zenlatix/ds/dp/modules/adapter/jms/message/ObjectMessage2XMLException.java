/*
 * Package-private failure type that ObjectMessageProcessor throws, wrapping the cause, when
 * serializing, encoding or building the XML fails.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

class ObjectMessage2XMLException extends MessageProcessorException
{
    ObjectMessage2XMLException()
    {
        super();
    }

    ObjectMessage2XMLException( String messsage)
    {
        super(messsage);
    }

    ObjectMessage2XMLException( String message, Throwable cause)
    {
        super( message, cause);
    }
}
