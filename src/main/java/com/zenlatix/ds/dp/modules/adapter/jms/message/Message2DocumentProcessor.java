/*
 * Picks the MessageProcessor that matches a received JMS message and offers one call, process,
 * that returns the XML document. The first constructor chooses by the configured desired message
 * type, or by the message's runtime class when that type is Any Message. The second constructor
 * always builds a BytesMessageProcessor from a data type schema. The chosen processor is held in
 * one field, and process fails while that field is unset. noMessage2Document returns the document
 * used when no message arrived.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.dp.modules.adapter.jms.JMSAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.jms.JMSConstants;
import com.zenlatix.ds.dp.modules.adapter.jms.exception.UnsupportedMessageTypeException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.w3c.dom.Document;

/*
 *
 * This enables operation context to call one method and generate a XML document
 * from the received messages.
 *
 */

public class Message2DocumentProcessor implements JMSConstants
{
    private MessageProcessor _messageProcessor;

    public Message2DocumentProcessor( String messageDomain, Message message, JMSAdapterProperties jmsAdapterProps, OperationContext context) throws Exception
    {	
        // A null message is only logged here. It fails later, either in a processor constructor
        // or, for Any Message, as an unsupported type.
        if (message == null)
        {
			context.log().info("In message2documentprocessor. Message is null");
		}
		else {
			context.log().info("In message2documentprocessor. Message is NOT null");
		}

        // The type string is compared with equals, so a null setting throws NullPointerException.
        // Any unlisted string, including one that differs only in case, ends in
        // UnsupportedMessageTypeException.
        String messageType = jmsAdapterProps.getDesiredMessageType();

		if (messageType.equals("Any Message"))
		{
			setMessageProcessorForAny(message, messageDomain);
		}
		else if (messageType.equals("XML Message"))
		{
			// A fixed type casts without checking, so a message of another JMS type throws
			// ClassCastException. XML Message always parses the text as an XML document instead of
			// wrapping it in a body.
			TextMessageProcessor tProcessor = new TextMessageProcessor( (TextMessage)message, messageDomain);
				tProcessor.setProcesseAsXML(true);
				setMessageProcessor(tProcessor);
		}
        else if (messageType.equals("Text Message"))
            setMessageProcessor( new TextMessageProcessor( (TextMessage)message, messageDomain));
        else if (messageType.equals("Object Message"))
            setMessageProcessor( new ObjectMessageProcessor( (ObjectMessage)message, messageDomain));
        else if (messageType.equals("Map Message"))
            setMessageProcessor( new MapMessageProcessor( (MapMessage)message, messageDomain));
        else if (messageType.equals("Stream Message"))
            setMessageProcessor( new StreamMessageProcessor( (StreamMessage)message, messageDomain));
		else if (messageType.equals("Bytes Message"))
			setMessageProcessor( new BytesMessageProcessor( (BytesMessage)message, messageDomain, jmsAdapterProps));
        else
            throw new UnsupportedMessageTypeException("Unsupported Message type. Type is: " + messageType);
    }

    /**
     * Dispatches on the runtime class in the order Text, Object, Map, Stream, Bytes. A message
     * implementing none of these, or a null message, reaches the final exception.
     */
    private void setMessageProcessorForAny( Message message, String messageDomain) throws Exception
    {

				if (message instanceof TextMessage)
				{
					TextMessageProcessor tProcessor = new TextMessageProcessor( (TextMessage)message, messageDomain);
					// Checking propertyExists first means only a message that sets XML_TYPE to
					// true is parsed as XML; without the property the text is wrapped as it is.
					if ( (message.propertyExists("XML_TYPE")) && (message.getBooleanProperty("XML_TYPE") == true) )
						tProcessor.setProcesseAsXML(true);
					setMessageProcessor(tProcessor);
				}
				else if (message instanceof ObjectMessage)
					setMessageProcessor( new ObjectMessageProcessor( (ObjectMessage)message, messageDomain));
				else if (message instanceof MapMessage)
					setMessageProcessor( new MapMessageProcessor( (MapMessage)message, messageDomain));
				else if (message instanceof StreamMessage)
					setMessageProcessor( new StreamMessageProcessor( (StreamMessage)message, messageDomain));
				else if (message instanceof BytesMessage)
					setMessageProcessor( new BytesMessageProcessor( (BytesMessage)message, messageDomain));
				else
				{
					throw new UnsupportedMessageTypeException("The received message is an EmptyMessage,which is not supported.");
				}
    }

    /**
     * Skips type selection entirely and always converts the message as bytes using the given
     * schema.
     */
    public Message2DocumentProcessor( String messageDomain, BytesMessage message, ArrayList dataTypeSchema) throws Exception
    {
        setMessageProcessor( new BytesMessageProcessor( messageDomain, message, dataTypeSchema));
    }

    public Document process() throws MessageProcessorException
    {
        // Reached only when setMessageProcessor was given null, since both constructors either set
        // a processor or throw.
        if (_messageProcessor == null)
            throw new IllegalStateException("The Message Processor has not be set yet. Therefore can not convert the messages to XML document");
        return _messageProcessor.message2Document();
    }

    public MessageProcessor getMessageProcessor()
    {
        return _messageProcessor;
    }

    public void setMessageProcessor( MessageProcessor _messageProcessor)
    {
        this._messageProcessor = _messageProcessor;
    }

    /**
     * Static, so callers can build the empty messages document without a message or a processor.
     */
    public static Document noMessage2Document() throws Exception
    {
        return MessageProcessor.processNoMessage();
    }
}
