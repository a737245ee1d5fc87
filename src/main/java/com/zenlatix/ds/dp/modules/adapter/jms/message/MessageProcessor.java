/*
 * Base for the JMS message converters. Each instance owns one DOM document; a subclass builds its
 * body content from that document and passes it to constructW3CXML. addBodyElement then wraps the
 * content as messages, message, head and body. The head records the message domain, set in the
 * constructor or by setMessageDomain, and the label from the subclass's getMessageType.
 * processNoMessage builds a separate document that holds only an empty messages root.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.jms.JMSConstants;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 *
 * This is an abstract class and all the Message Processors should inherit it.
 * This gives functionality to convert from JMS messages to a Net Binding
 * XML document
 * This also requires a method to be implemented by sub-classes to give its
 * Message Type.
 *
 */

public abstract class MessageProcessor 	implements JMSConstants
{
    /**
     * Created once per instance. Subclasses must create their elements from this document, because
     * DOM rejects appending nodes owned by another document.
     */
    protected final Document doc = XMLUtil.createDocument();

	/**
	 * Read only when addBodyElement writes the head, so setMessageDomain takes effect if it is
	 * called before conversion.
	 */
	private String messageDomain;


    public MessageProcessor( String messageDomain) throws Exception
    {
        this.messageDomain = messageDomain;
    }

    public abstract Document message2Document() throws MessageProcessorException;

    public void setMessageDomain( String messageDomain)
    {
        this.messageDomain = messageDomain;
    }

    public String getMessageDomain()
    {
        return this.messageDomain;
    }

    /**
     * Uses its own fresh document rather than an instance's document, which is why it can be
     * static.
     */
    public static Document processNoMessage() throws Exception
    {
        Document doc = XMLUtil.createDocument();
        Element elem = XMLUtil.createElement(doc, MESSAGES_TAG);
        doc.appendChild(elem);
        return doc;
    }

    public abstract String getMessageType();

    protected static final String MESSAGES_TAG       = "messages";
    protected static final String MESSAGE_TAG        = "message";
    protected static final String HEAD_TAG           = "head";
    protected static final String MESSAGE_DOMAIN_TAG = "messageDomain";
    protected static final String MESSAGE_TYPE_TAG   = "messageType";
    protected static final String MESSAGE_BODY_TAG   = "body";

    /**
     * For a single string payload: the whole text becomes one CDATA section directly inside body.
     */
    protected Document constructW3CXML( String messageContents) throws Exception
    {
        Element bodyElement = XMLUtil.createElement(doc, MESSAGE_BODY_TAG);
        CDATASection messageBodyCDATA = doc.createCDATASection(messageContents);
        bodyElement.appendChild(messageBodyCDATA);
        return addBodyElement(doc, bodyElement);
    }

    /**
     * Appends the list entries to body in list order; each entry must be an Element, or the cast
     * throws ClassCastException.
     */
    protected Document constructW3CXML( List elementList) throws Exception
    {
        Element bodyElem = XMLUtil.createElement( doc, MESSAGE_BODY_TAG);
        for (Iterator iter = elementList.iterator(); iter.hasNext();)
        {
            Element element = (Element)iter.next();
            bodyElem.appendChild( element);
        }
        return addBodyElement( doc, bodyElem);
    }

    /**
     * Builds the fixed tree in this order: the messages root appended to the document, one message
     * child, a head with messageDomain then messageType, and finally the given body, so body
     * always follows head.
     */
    private Document addBodyElement( Document doc, Element messageBodyElem) throws Exception
    {
        Element rootElem = XMLUtil.createElement(doc, MESSAGES_TAG);
        doc.appendChild(rootElem);

        Element messageElem = XMLUtil.createElement(doc, MESSAGE_TAG);
        rootElem.appendChild(messageElem);

        Element headElem = XMLUtil.createElement(doc, HEAD_TAG);
        messageElem.appendChild(headElem);
        headElem.appendChild(XMLUtil.createElement(doc, MESSAGE_DOMAIN_TAG, messageDomain));
        headElem.appendChild(XMLUtil.createElement(doc, MESSAGE_TYPE_TAG, getMessageType()));

        messageElem.appendChild(messageBodyElem);
        return doc;
    }

    /**
     * Type labels written on the map and stream elements; MapMessageProcessor uses these
     * constants, while StreamMessageProcessor writes the same strings as literals.
     */
    public static final String ATTR_BOOLEAN_TYPE = "Boolean";
    public static final String ATTR_BYTE_TYPE = "Byte";
    public static final String ATTR_BYTE_ARRAY_TYPE = "byte[]";
    public static final String ATTR_CHAR_TYPE = "Character";
    public static final String ATTR_DOUBLE_TYPE = "Double";
    public static final String ATTR_FLOAT_TYPE = "Float";
    public static final String ATTR_INTEGER_TYPE = "Integer";
    public static final String ATTR_LONG_TYPE = "Long";
    public static final String ATTR_OBJECT_TYPE = "Object";
    public static final String ATTR_SHORT_TYPE = "Short";
    public static final String ATTR_STRING_TYPE = "String";

}
