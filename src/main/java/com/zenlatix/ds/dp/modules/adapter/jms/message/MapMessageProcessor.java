/*
 * Turns a JMS MapMessage into a W3C DOM document. message2Document walks every map name and picks
 * a type label from the runtime class of each value. It builds one element per entry through
 * constructElement, or through constructByteArrayElement for byte arrays, and hands the list to
 * the inherited constructW3CXML to form the result. All nodes are created from the inherited doc
 * field. Any failure, an unsupported value type included, reaches the caller as a
 * MapMessage2XMLException.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.jms.MapMessage;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MapMessageProcessor extends MessageProcessor
{
    private static final String MESSAGE_TYPE = "MapMessage";

    public static final String ELEMENT_TAG = "element";
    public static final String TYPE_TAG    = "type";
    public static final String KEY_TAG     = "key";
    public static final String VALUE_TAG   = "value";
    public static final String VALUES_TAG  = "values";

    /**
     * The message being converted; the constructor rejects null, so it is never null once
     * construction succeeds.
     */
    private MapMessage message;

    public MapMessageProcessor( MapMessage msg, String messageDomain) throws Exception
    {
        super(messageDomain);
        if (msg == null)
            throw new IllegalArgumentException("The Text message is null.");
        this.message = msg;
    }

    public Document message2Document() throws MessageProcessorException
    {
        ArrayList list = new ArrayList();

        try
        {
            // Element order follows the enumeration order of getMapNames, and an empty map yields
            // an empty list for constructW3CXML.
            for (Enumeration e = message.getMapNames(); e.hasMoreElements();)
            {
                String key = (String)e.nextElement();
                Object msgObject = message.getObject(key);
                // The chain accepts only the wrapper classes listed in the error text plus byte[];
                // a null value fails every instanceof test and falls through to the throw. For
                // example, key qty holding Integer 5 becomes an element typed ATTR_INTEGER_TYPE
                // with key qty and value 5.
                if (msgObject instanceof Long)
                    list.add(constructElement(ATTR_LONG_TYPE, key, ((Long)msgObject).toString()));
                else if (msgObject instanceof Integer)
                    list.add(constructElement(ATTR_INTEGER_TYPE, key, ((Integer)msgObject).toString()));
                else if (msgObject instanceof String)
                    list.add(constructElement(ATTR_STRING_TYPE, key, (String)msgObject));
                else if (msgObject instanceof Byte)
                    list.add(constructElement(ATTR_BYTE_TYPE, key, ((Byte)msgObject).toString()));
                else if (msgObject instanceof Short)
                    list.add(constructElement(ATTR_SHORT_TYPE, key, ((Short)msgObject).toString()));
                else if (msgObject instanceof Float)
                    list.add(constructElement(ATTR_FLOAT_TYPE, key, ((Float)msgObject).toString()));
                else if (msgObject instanceof Double)
                    list.add(constructElement(ATTR_DOUBLE_TYPE, key, ((Double)msgObject).toString()));
                else if (msgObject instanceof Boolean)
                    list.add(constructElement(ATTR_BOOLEAN_TYPE, key, ((Boolean)msgObject).toString()));
                else if (msgObject instanceof Character)
                    list.add(constructElement(ATTR_CHAR_TYPE, key, ((Character)msgObject).toString()));
                else if (msgObject instanceof byte[])
                {
                    byte[] msgByteArray = (byte[])msgObject;

                    // Byte arrays need their own helper because each byte becomes a separate value
                    // element rather than one string.
                    list.add(constructByteArrayElement(key, (byte[])msgObject));
                }
                else
                {
                    // The catch below catches this and wraps it in a second
                    // MapMessage2XMLException, so callers see it as the cause.
                    throw new MapMessage2XMLException(
                            "The received Map message contains unsupported data type.\n" +
                            "The supported data types are: \n" +
                            "boolean byte, short, char, int, long, float, double, String, byte[]");
                }
            }

            return constructW3CXML(list);
        }
        catch (Exception e)
        {
            // Any Exception from reading the map or building nodes, JMSException included, is
            // wrapped here.
            throw new MapMessage2XMLException(
                    "Exception occured while constructing a XML document from an ObjectMessage", e);
        }
    }

    public String getMessageType()
    {
        return MESSAGE_TYPE;
    }

    /**
     * Builds an element with the type under TYPE_TAG and key and value children, each holding its
     * text in a CDATA section so markup characters in keys or values need no escaping.
     */
    private Element constructElement( String type, String key, String value) throws Exception
    {
        Element elem = XMLUtil.createElement(doc, ELEMENT_TAG, TYPE_TAG, type);

        Element keyElem = XMLUtil.createElement(doc, KEY_TAG);
        CDATASection keyCDATA = doc.createCDATASection(key);
        keyElem.appendChild(keyCDATA);
        elem.appendChild(keyElem);

        Element valueElem = XMLUtil.createElement(doc, VALUE_TAG);
        CDATASection valueCDATA = doc.createCDATASection(value);
        valueElem.appendChild(valueCDATA);
        elem.appendChild(valueElem);

        return elem;
    }

    /**
     * Same layout as constructElement, except the value side is a values element with one value
     * child per byte, written in signed decimal by Byte.toString: bytes 0x7F and 0x80 give 127 and
     * -128, and an empty array gives an empty values element.
     */
    private Element constructByteArrayElement( String key, byte[] byteArray) throws Exception
    {
        Element elem = XMLUtil.createElement(doc, ELEMENT_TAG, TYPE_TAG, "byte[]");

        Element keyElem = XMLUtil.createElement(doc, KEY_TAG);
        CDATASection keyCDATA = doc.createCDATASection(key);
        keyElem.appendChild(keyCDATA);
        elem.appendChild(keyElem);

        Element valuesElem = XMLUtil.createElement(doc, VALUES_TAG);
        for (int i = 0; i < byteArray.length; i++)
        {
            Element valueElem = XMLUtil.createElement(doc, VALUE_TAG);
            valueElem.appendChild(doc.createCDATASection(Byte.toString(byteArray[i])));
            valuesElem.appendChild(valueElem);
        }
        elem.appendChild(valuesElem);

        return elem;
    }
}
