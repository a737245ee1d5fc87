/*
 * Turns a JMS StreamMessage into a W3C DOM document by reading values one at a time with
 * readObject until the stream reports its end. Each value's runtime class maps to a literal type
 * name, and the element is built through constructElement, or through constructByteArrayElement
 * for byte arrays. The resulting list goes to the inherited constructW3CXML, and all nodes come
 * from the inherited doc field. Unlike the map form, stream elements carry only a type and a
 * value, with no key, and keep the order in which values were read.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.ArrayList;

import javax.jms.MessageEOFException;
import javax.jms.StreamMessage;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * 
 *
 * This class gives functionality to convert from JMS StreamMessage type
 * to a Net Binding XML document.
 * 
 * This class assumes that StreamMessage holds data the following restricted data types:
 * boolean byte short char int long float double String byte[]
 * 
 * These data types are mapped to corresponding elements of the similar XML element stucture as 
 * the MapMessage class.
 */

public class StreamMessageProcessor extends MessageProcessor
{
    private static final String MESSAGE_TYPE = "StreamMessage";
    
    public static final String ELEMENT_TAG = "element";
    public static final String TYPE_ATTR = "type";
    public static final String KEY_TAG = "key";
    public static final String VALUE_TAG = "value";
    public static final String VALUES_TAG = "values";
    
    /**
     * Reading advances this message's read position and nothing here resets it, so a second call
     * on the same message starts where the first one stopped.
     */
    private StreamMessage message;
    
    public StreamMessageProcessor( StreamMessage msg, String messageDomain) throws Exception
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
            // The loop has no normal exit: the MessageEOFException branch is the only way out with
            // a result, and every other path ends in an exception.
            while (true)
            {
                Object msgObject = null;
                
                try
                {
                    msgObject = this.message.readObject();
                }
                catch (MessageEOFException e)
                {
                    // End of stream is the success signal, and the elements collected so far, in
                    // stream order, become the document; an empty stream gives a document built
                    // from an empty list.
                    return constructW3CXML(list);
                }
                
                // A null read from the stream matches no branch and reaches the unsupported-type
                // throw. For example, a stream holding 7L then true yields a Long element with
                // value 7 followed by a Boolean element with value true.
                if (msgObject instanceof Long)
                    list.add(this.constructElement("Long", ((Long)msgObject).toString()));
                else if (msgObject instanceof Integer)
                    list.add(this.constructElement("Integer", ((Integer)msgObject).toString()));
                else if (msgObject instanceof String)
                    list.add(this.constructElement("String", (String)msgObject));
                else if (msgObject instanceof Byte)
                {
                    Byte msgByte = (Byte)msgObject;
                    
                    list.add(this.constructElement("Byte", ((Byte)msgObject).toString()));
                }
                else if (msgObject instanceof Short)
                    list.add(this.constructElement("Short", ((Short)msgObject).toString()));
                else if (msgObject instanceof Float)
                    list.add(this.constructElement("Float", ((Float)msgObject).toString()));
                else if (msgObject instanceof Double)
                    list.add(this.constructElement("Double", ((Double)msgObject).toString()));
                else if (msgObject instanceof Boolean)
                    list.add(this.constructElement("Boolean", ((Boolean)msgObject).toString()));
                else if (msgObject instanceof Character)
                    list.add(this.constructElement("Character", ((Character)msgObject).toString()));
                else if (msgObject instanceof byte[])
                    list.add(constructByteArrayElement((byte[])msgObject));
                else 
                {
                    // The outer catch catches this and wraps it again, so callers receive it as
                    // the cause of another StreamMessage2XMLException.
                    throw new StreamMessage2XMLException(
                            "The received Stream message contains unsupported data type.\n" +
                            "The supported data types are: \n" +
                            "boolean byte, short, char, int, long, float, double, String, byte[]");
                }
            }
        }
        catch (Exception e)
        {
            // Any other Exception ends up here, such as a JMSException from readObject when the
            // message is not readable; MessageEOFException never reaches this point because the
            // inner catch handles it.
            throw new StreamMessage2XMLException(
                    "Exception occured while constructing a XML document from an ObjectMessage", e);
        }
    }
    
    public String getMessageType()
    {
        return MESSAGE_TYPE;
    }
    
    /**
     * Creates an element with the type under TYPE_ATTR and a single value child whose text is a
     * CDATA section, so markup characters in strings stay literal.
     */
    private Element constructElement( String type, String value) throws Exception
    {
        Element elem = XMLUtil.createElement(doc, ELEMENT_TAG, TYPE_ATTR, type);
        
        Element valueElem = XMLUtil.createElement(doc, VALUE_TAG);
        CDATASection valueCDATA = doc.createCDATASection(value);
        valueElem.appendChild(valueCDATA);
        elem.appendChild(valueElem);
        return elem;
    }
    
    /**
     * Each byte is written as its own value child in signed decimal, all inside one values
     * element; for example, byte 0xFF gives -1, and an empty array leaves values empty.
     */
    private Element constructByteArrayElement( byte[] byteArray) throws Exception
    {
        Element elem = XMLUtil.createElement(doc, ELEMENT_TAG, TYPE_ATTR, "byte[]");
        Element valuesElem = XMLUtil.createElement(doc, VALUES_TAG); 
        
        for (int i = 0; i < byteArray.length; i++)
        {
            Element valueElem = XMLUtil.createElement(doc, VALUE_TAG);
            CDATASection valueCDATA = doc.createCDATASection(Byte.toString(byteArray[i]));
            valueElem.appendChild(valueCDATA);
            valuesElem.appendChild(valueElem);
        }
        elem.appendChild(valuesElem);
        return elem;
    }
}
