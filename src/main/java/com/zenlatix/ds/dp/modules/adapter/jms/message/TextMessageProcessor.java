package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import javax.jms.TextMessage;

import org.w3c.dom.Document;

/*
 *
 * This class gives functionality to convert from JMS TextMessage type
 * to a Net Binding XML document.
 * For the String contained inside the message, it directly used as the
 * text element value of the converted XML document
 *
 */

public class TextMessageProcessor extends MessageProcessor
{
	private static final String MESSAGE_TYPE = "TextMessage";

	private TextMessage message;
	private boolean processAsXML = false;

	public TextMessageProcessor( TextMessage msg, String messageDomain) throws Exception
	{
		super(messageDomain);
		if (msg == null)
			throw new IllegalArgumentException("The Text message is null.");
		this.message = msg;
	}

	public void setProcesseAsXML(boolean processAsXML)
	{
		this.processAsXML = processAsXML;
	}

	public boolean isProcessAsXML()
	{
		return processAsXML;
	}

	public Document message2Document() throws MessageProcessorException
	{
		try
		{
			if ( isProcessAsXML() )
			{
				return XMLUtil.parseString( message.getText() );
			}
			else
			{
				return this.constructW3CXML(message.getText());
			}
		}
		catch (Exception e)
		{
			throw new TextMessage2XMLException("Exception occured while constructing a XML document from a TextMessage", e);
		}
	}

	public String getMessageType()
	{
		return MESSAGE_TYPE;
	}
}
