package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.dp.modules.adapter.jms.JMSConstants;
import com.zenlatix.ds.dp.modules.adapter.jms.exception.UnsupportedMessageTypeException;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

/**
 * This class is used to represent the JMS message type as the results of 
 * converting, test whether a JMS message belongs to the selected desired 
 * message type. After the JMS message has been converted according to the 
 * selected desired message type (e.g., TextMessage), the converted resulted 
 * will have a different JMS message type (e.g., XMLMessage). E.g. When a 
 * TextMessage is converted into a XMLMessage by a TextMessageWithXMLProcessor, 
 * then this XMLMessage will be real type JMS XML_TYPE Message at last.
 **/
public final class DesiredMessageType implements JMSConstants
{
	/**
	 * Any Message type. i.e. do not care the JMS message type
	 */
	public static final String ANY_MESSAGE = "Any Message";
	
	//Message Type recognized by this application
	public static final String XML_MESSAGE = "XML Message";
	public static final String TEXT_MESSAGE = "Text Message";
	public static final String MAP_MESSAGE = "Map Message";
	public static final String OBJECT_MESSAGE = "Object Message";
	public static final String STREAM_MESSAGE = "Stream Message";
	public static final String BYTES_MESSAGE = "Bytes Message";
	
	/**
	 * This must list the same names that isValideMessageType accepts.
	 */
	public static final String[] MESSAGE_TYPES = {ANY_MESSAGE, XML_MESSAGE, 
	  	  TEXT_MESSAGE, MAP_MESSAGE, OBJECT_MESSAGE, STREAM_MESSAGE, 
	  	  BYTES_MESSAGE};
	
	/**
	 * Test whether a JMS message belongs to the selected desired message type.
	 * @param desiredMessageType one of the desired message types
	 * @param reMsg the JMS message to be converted
	 * @return true or false indicating whether belongs to selected type
	 */
	public static boolean isDesiredMessageType(String desiredMessageType, 
			Message reMsg) throws Exception
	{
		boolean isDesiredMessgeType = false;
		
		// A null message returns false before the desired type is checked, so a null or invalid
		// type goes unreported in that case.
		if(reMsg == null)
		{
			return false;
		}
		
		if(desiredMessageType == null)
		{
			throw new IllegalArgumentException("The desired message type is null.");
		}
		
		if(!isValideMessageType(desiredMessageType))
		{
			throw new UnsupportedMessageTypeException(
					"This message type is not valid. The type is: " + 
					desiredMessageType);
		}
		
		// Once reMsg is non-null, the instanceof test always holds, so "Any Message" accepts every
		// message.
		if(desiredMessageType.equals(ANY_MESSAGE) && reMsg instanceof Message)
		{
			isDesiredMessgeType = true;
		}
		else if(desiredMessageType.equals(XML_MESSAGE) && 
				reMsg instanceof TextMessage && 
				reMsg.getBooleanProperty("XML_TYPE") == true)
		{
			// A TextMessage without the XML_TYPE property reads as false under JMS property rules,
			// so it is not an XML message.
			isDesiredMessgeType = true;
		}
		else if (desiredMessageType.equals(TEXT_MESSAGE) && 
				reMsg instanceof TextMessage)
		{
			// Any TextMessage matches, including ones flagged XML_TYPE. The branches are keyed on
			// the desired type, so their order does not matter.
			isDesiredMessgeType = true;
		}
		else if(desiredMessageType.equals(MAP_MESSAGE) && 
				reMsg instanceof MapMessage)
		{
			isDesiredMessgeType = true;
		}
		else if(desiredMessageType.equals(OBJECT_MESSAGE) && 
				reMsg instanceof ObjectMessage)
		{
			isDesiredMessgeType = true;
		}
		else if(desiredMessageType.equals(STREAM_MESSAGE) && 
				reMsg instanceof StreamMessage)
		{
			isDesiredMessgeType = true;
		}
		else if(desiredMessageType.equals(BYTES_MESSAGE) && 
				reMsg instanceof BytesMessage)
		{
			isDesiredMessgeType = true;
		}
		return isDesiredMessgeType;
	}

	/**
	 * Checks if the selected desired message type is correctly recognized.
	 * @param messageType a message type
	 * @return true or false indicating whether the message type can be
	 *  recognized
	 */
	private static boolean isValideMessageType(String messageType)
	{
		// Names are compared exactly and case-sensitively.
		if(messageType.equals(ANY_MESSAGE))
			return true;
		else if (messageType.equals(XML_MESSAGE))
			return true;
		else if (messageType.equals(TEXT_MESSAGE))
			return true;
		else if (messageType.equals(MAP_MESSAGE))
			return true;
		else if (messageType.equals(OBJECT_MESSAGE))
			return true;
		else if (messageType.equals(STREAM_MESSAGE))
			return true;
		else if (messageType.equals(BYTES_MESSAGE))
			return true;
		return false;
	}
}
