/*
 * Converts between XML documents and JMS messages in both directions. For sending, a W3C DOM is
 * turned into JDOM, each /messages/message entry is read for its head/messageType and body, and a
 * per-type builder fills a TextMessage, MapMessage, BytesMessage, ObjectMessage or StreamMessage
 * from the body's typed child elements. Alternatively, the whole document can be serialized into
 * one TextMessage flagged with an XML_TYPE property. The reverse direction, message to document,
 * is handed to Message2DocumentProcessor. All XPath expressions are compiled once into a static
 * map shared by every call, and callers reach the single instance through getProcessor.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.jms.exception.UnsupportedDataTypeException;
import com.zenlatix.ds.dp.modules.adapter.jms.exception.UnsupportedMessageTypeException;
import com.zenlatix.ds.dp.modules.adapter.jms.exception.XML2MessageException;
import com.zenlatix.ds.dp.modules.adapter.jms.message.Message2DocumentProcessor;
import com.zenlatix.ds.dp.modules.adapter.jms.tools.Base64Decoder;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.xpath.XPath;
import org.w3c.dom.Document;

/**
 * 
 * JMSAdapterMessage processor
 * 
 * 
 */
class JMSMessageProcessor implements JMSConstants {

    // xpath cache.
    private final static String STR_ALL_MESSAGE_PATH = "/messages/message";

    /**
     * Paths below are relative to one message element or to its body, not to the document root.
     */
    private final static String STR_MESSAGE_TYPE_PATH = "head/messageType";

    private final static String STR_MESSAGE_BODY_PATH = "body";

    private final static String STR_MAP_STREAM_BYTES_MESSAGE_ELEMENT_PATH = "element";

    private final static String STR_MAP_MESSAGE_KEY_PATH = "key";

    private final static String STR_MAP_STREAM_BYTES_MESSAGE_VALUE_PATH = "value";

    /**
     * Used only for byte[] entries, where each array item sits in its own value element under a
     * values wrapper.
     */
    private final static String STR_MAP_STREAM_MESSAGE_BYTE_ARRAY_VALUE_PATH = "values/value";

    /**
     * Keyed by the expression text itself, so lookups use the same constants as the put calls;
     * filled once during class initialization and only read afterwards.
     */
    private final static Map<String, XPath> XPATH_MAP = new HashMap<String, XPath>();

    static {
        // Compilation errors are logged rather than thrown, so class loading still completes.
        try {
            XPATH_MAP.put(STR_ALL_MESSAGE_PATH, XPath
                    .newInstance(STR_ALL_MESSAGE_PATH));
            XPATH_MAP.put(STR_MESSAGE_BODY_PATH, XPath
                    .newInstance(STR_MESSAGE_BODY_PATH));
            XPATH_MAP.put(STR_MESSAGE_TYPE_PATH, XPath
                    .newInstance(STR_MESSAGE_TYPE_PATH));
            XPATH_MAP.put(STR_MAP_STREAM_BYTES_MESSAGE_ELEMENT_PATH, XPath
                    .newInstance(STR_MAP_STREAM_BYTES_MESSAGE_ELEMENT_PATH));
            XPATH_MAP.put(STR_MAP_MESSAGE_KEY_PATH, XPath
                    .newInstance(STR_MAP_MESSAGE_KEY_PATH));
            XPATH_MAP.put(STR_MAP_STREAM_BYTES_MESSAGE_VALUE_PATH, XPath
                    .newInstance(STR_MAP_STREAM_BYTES_MESSAGE_VALUE_PATH));
            XPATH_MAP.put(STR_MAP_STREAM_MESSAGE_BYTE_ARRAY_VALUE_PATH, XPath
                    .newInstance(STR_MAP_STREAM_MESSAGE_BYTE_ARRAY_VALUE_PATH));
        } catch (Exception e) {
            Res.boot()
                    .error("XPath initialization failed: ", e);
        }
    }

    // singleton reference
    private static final JMSMessageProcessor _processor = new JMSMessageProcessor();

    /**
     * Private so the eagerly built _processor stays the only instance; the object keeps no fields
     * of its own, and all shared state is the static XPath map.
     */
    private JMSMessageProcessor() {
    }

    /**
     * get message processor
     * 
     * @return MessageProcessor
     */
    static JMSMessageProcessor getProcessor() {
        // Returns the same instance on every call.
        return _processor;
    }

    /**
     * DOMBuilder copies the W3C tree into JDOM because the cached XPath objects are JDOM XPath
     * instances; the result holds one Message per message entry, in document order.
     */
    List/* <Message> */w3cDom2Message(Document xmlDoc, Session session,
            OperationContext context) throws Exception {
        return jDom2Message(new DOMBuilder().build(xmlDoc), session, context);
    }

    /**
     * Wraps the whole XML document in a single TextMessage.
     * 
     * @return list holding the TextMessage
     * @param xmlDoc
     * @param session
     * @throws XML2MessageException
     */
    List w3cDom2SingleTextMessage(Document xmlDoc, Session session)
            throws Exception {
        try {
            TextMessage txMessage = session.createTextMessage();

            // The entire document, not just a body, becomes the text payload.
            txMessage.setText(XMLUtil.toString(xmlDoc));
            // to use raw xml string embedded in the text
            // message as jms message
            txMessage.setBooleanProperty("XML_TYPE", true);

            List list = new ArrayList/* <TextMessage> */();
            list.add(txMessage);

            return list;
        } catch (Exception e) {
            throw new XML2MessageException(
                    "Exception occured while constructing a TextMessage from a XML document.",
                    e);
        }
    }

    /**
     * Builds the JMS messages described by the JDOM document.
     * 
     * @return list of Message
     * @param jDomDoc
     * @throws Exception
     */
    private List jDom2Message(org.jdom.Document jDomDoc, Session session,
            OperationContext context) throws Exception {
        List messageList;
        // This absolute path is evaluated against the document root; a document with no matching
        // entries yields an empty list, and no messages are built.
        XPath xPath = XPATH_MAP.get(STR_ALL_MESSAGE_PATH);
        List messageNodeList = xPath.selectNodes(jDomDoc);

        messageList = constructMessages(messageNodeList, session, context);

        return messageList;
    }

    private List constructMessages(List messageNodeList, Session session,
            OperationContext context) throws Exception {
        ArrayList messageList;
        Iterator i;
        Element messageElement;
        Element messageTypeElement;
        Element messageBody;
        String messageType;
        XPath messageTypeXPath;
        XPath messageBodyXPath;
        Message msg;

        messageList = new ArrayList/* <Message> */();
        // Logs how many message entries were found before any of them is built.
        context.log()
                .info(
                        JMSProperty.getString(
                                JMSLocalKeys.NUMBER_OF_MESSAGES,
                                new String[] { "" + messageNodeList.size() }));
        for (i = messageNodeList.iterator(); i.hasNext();) {
            messageElement = (Element) i.next();
            messageTypeXPath = XPATH_MAP.get(STR_MESSAGE_TYPE_PATH);
            messageBodyXPath = XPATH_MAP.get(STR_MESSAGE_BODY_PATH);
            // Each message element is expected to carry head/messageType; selectSingleNode returns
            // the first match, and getText below needs it to be present.
            messageTypeElement = (Element) messageTypeXPath
                    .selectSingleNode(messageElement);
            messageBody = (Element) messageBodyXPath
                    .selectSingleNode(messageElement);
            messageType = messageTypeElement.getText();
            msg = null;
            // Type names are matched ignoring case, so "textmessage" and "TextMessage" both select
            // the text builder.
            if (messageType.equalsIgnoreCase("TextMessage")) {
                msg = constructTextMessage(messageBody, session);
            } else if (messageType.equalsIgnoreCase("MapMessage")) {
                msg = constructMapMessage(messageBody, session);
            } else if (messageType.equalsIgnoreCase("BytesMessage")) {
                msg = constructBytesMessage(messageBody, session);
            } else if (messageType.equalsIgnoreCase("ObjectMessage")) {
                msg = constructObjectMessage(messageBody, session);
            } else if (messageType.equalsIgnoreCase("StreamMessage")) {
                msg = constructStreamMessage(messageBody, session, context);
            } else {
                // An unknown type stops the whole batch; messages already built in this call are
                // not returned.
                throw new UnsupportedMessageTypeException(
                        "The XML document contains an unsupported message type. The type is: "
                                + messageType);
            }
            // List order follows the order of message elements, which the caller sees as send
            // order.
            messageList.add(msg);
        }
        return messageList;
    }

    private TextMessage constructTextMessage(Element msgBodyElem,
            Session session) throws XML2MessageException {
        try {
            TextMessage txMessage = session.createTextMessage();
            // The body's text is copied as JDOM returns it, untrimmed, so surrounding whitespace
            // in the XML becomes part of the payload.
            txMessage.setText(msgBodyElem.getText());

            return txMessage;
        } catch (Exception e) {
            throw new XML2MessageException(
                    "Exception occured while constructing a TextMessage from a XML document.",
                    e);
        }
    }

    private MapMessage constructMapMessage(Element msgBodyElem, Session session)
            throws XML2MessageException {
        try {
            MapMessage mapMessage = session.createMapMessage();

            XPath elementPath = XPATH_MAP
                    .get(STR_MAP_STREAM_BYTES_MESSAGE_ELEMENT_PATH);
            // Each body/element child becomes one map entry: a type attribute, a key child, and
            // either a value child or values/value children.
            List elementList = elementPath.selectNodes(msgBodyElem);
            for (Iterator iter = elementList.iterator(); iter.hasNext();) {
                Element element = (Element) iter.next();
                // attribute value of "type" in element tag
                String type = element.getAttribute("type").getValue();
                String key = ((Element) XPATH_MAP.get(STR_MAP_MESSAGE_KEY_PATH)
                        .selectSingleNode(element)).getText();
                // Type names here are case-sensitive and use wrapper-class spelling, for example
                // "Integer", unlike the primitive-style, case-insensitive names accepted for
                // BytesMessage.
                if (!type.equals("byte[]")) {
                    String value = ((Element) XPATH_MAP.get(
                            STR_MAP_STREAM_BYTES_MESSAGE_VALUE_PATH)
                            .selectSingleNode(element)).getText();
                    // Example: type="Long", key "id", value "42" leads to setLong("id", 42L); a
                    // non-numeric value throws NumberFormatException, which the outer catch wraps.
                    if (type.equals("Long")) {
                        mapMessage.setLong(key, Long.parseLong(value));
                    } else if (type.equals("Integer")) {
                        mapMessage.setInt(key, Integer.parseInt(value));
                    } else if (type.equals("String")) {
                        mapMessage.setString(key, value);
                    } else if (type.equals("Byte")) {
                        mapMessage.setByte(key, Byte.parseByte(value));
                    } else if (type.equals("Short")) {
                        mapMessage.setShort(key, Short.parseShort(value));
                    } else if (type.equals("Float")) {
                        mapMessage.setFloat(key, Float.parseFloat(value));
                    } else if (type.equals("Double")) {
                        mapMessage.setDouble(key, Double.parseDouble(value));
                    } else if (type.equals("Boolean")) {
                        // Boolean.valueOf yields true only for "true" in any case; every other
                        // text, including "yes" or "1", becomes false.
                        mapMessage.setBoolean(key, Boolean.valueOf(value)
                                .booleanValue());
                    } else if (type.equals("Character")) {
                        // Only the first character is kept; an empty value throws
                        // StringIndexOutOfBoundsException, wrapped by the outer catch.
                        mapMessage.setChar(key, value.charAt(0));
                    } else {
                        throw new UnsupportedDataTypeException(
                                "The BytesMessage contains unsupported datatyep. The type is:"
                                        + type);
                    }
                } else {
                    if (!type.equals("byte[]")) {
                        throw new UnsupportedDataTypeException(
                                "The BytesMessage contains unsupported datatyep. The type is: "
                                        + type);
                    }
                    List valueElementList = XPATH_MAP.get(
                            STR_MAP_STREAM_MESSAGE_BYTE_ARRAY_VALUE_PATH)
                            .selectNodes(element);
                    // The array length equals the number of value elements, so zero elements store
                    // an empty array under the key.
                    int size = valueElementList.size();
                    byte[] bytes = new byte[size];
                    for (int i = 0, n = size; i < n; i++) {
                        // Each item is parsed as a signed byte in -128..127; for example values
                        // "1", "-2", "127" give {1, -2, 127}, while "200" fails parsing.
                        bytes[i] = Byte.parseByte(((Element) valueElementList
                                .get(i)).getText());
                    }
                    // A repeated key overwrites the earlier entry, since MapMessage holds one
                    // value per name.
                    mapMessage.setBytes(key, bytes);
                }
            }

            return mapMessage;
        } catch (Exception e) {
            throw new XML2MessageException(
                    "Exception occured while constructing a MapMessage from a XML document.",
                    e);
        }
    }

    private StreamMessage constructStreamMessage(Element msgBodyElem,
            Session session, OperationContext context)
            throws XML2MessageException {
        try {
            StreamMessage streamMessage = session.createStreamMessage();

            XPath elementPath = XPATH_MAP
                    .get(STR_MAP_STREAM_BYTES_MESSAGE_ELEMENT_PATH);
            // Elements are written in document order, and a StreamMessage is read back
            // sequentially, so the reader must consume the fields in that same order and with the
            // same types.
            List elementList = elementPath.selectNodes(msgBodyElem);
            for (Iterator iter = elementList.iterator(); iter.hasNext();) {
                Element element = (Element) iter.next();
                // attribute value of "type" in element tag
                String type = element.getAttribute("type").getValue();
                if (!type.equals("byte[]")) {
                    // Unlike map and bytes messages, the value is the element's own text rather
                    // than a value child.
                    String value = element.getText();
                    if (type.equals("Long")) {
                        streamMessage.writeLong(Long.parseLong(value));
                    } else if (type.equals("Integer")) {
                        streamMessage.writeInt(Integer.parseInt(value));
                    } else if (type.equals("String")) {
                        streamMessage.writeString(value);
                    } else if (type.equals("Byte")) {
                        streamMessage.writeByte(Byte.parseByte(value));
                    } else if (type.equals("Short")) {
                        streamMessage.writeShort(Short.parseShort(value));
                    } else if (type.equals("Float")) {
                        streamMessage.writeFloat(Float.parseFloat(value));
                    } else if (type.equals("Double")) {
                        streamMessage.writeDouble(Double.parseDouble(value));
                    } else if (type.equals("Boolean")) {
                        streamMessage.writeBoolean(Boolean.valueOf(value)
                                .booleanValue());
                    } else if (type.equals("Character")) {
                        streamMessage.writeChar(value.charAt(0));
                    } else {
                        throw new UnsupportedDataTypeException(
                                "The StreamMessage contains unsupported datatyep. The type is:"
                                        + type);
                    }
                } else {
                    if (!type.equals("byte[]")) {
                        throw new UnsupportedDataTypeException(
                                "The BytesMessage contains unsupported datatyep. The type is: "
                                        + type);
                    }
                    // The byte array path logs its start, its size, and every byte at info level.
                    LoggingContext log = context.log();
                    log.info(JMSProperty
                            .getString(JMSLocalKeys.BYTE_ARRAY_TYPE));
                    List valueElementList = XPATH_MAP.get(
                            STR_MAP_STREAM_MESSAGE_BYTE_ARRAY_VALUE_PATH)
                            .selectNodes(element);
                    int size = valueElementList.size();
                    // Example: three values elements log a size of 3 before the loop runs.
                    log.info(JMSProperty.getString(JMSLocalKeys.BYTE_ARRAY_SIZE,
                            new String[] { "" + size }));
                    byte[] bytes = new byte[size];
                    for (int i = 0; i < size; i++) {
                        log.info(JMSProperty.getString(JMSLocalKeys.BYTE,
                                new String[] { ((Element) valueElementList
                                        .get(i)).getText() }));
                        bytes[i] = Byte.parseByte(((Element) valueElementList
                                .get(i)).getText());
                    }
                    // The whole array is written as one stream field, not as separate byte fields.
                    streamMessage.writeBytes(bytes);
                }
            }

            return streamMessage;
        } catch (Exception e) {
            throw new XML2MessageException(
                    "Exception occured while constructing a StreamMessage from a XML document.",
                    e);
        }
    }

    private BytesMessage constructBytesMessage(Element msgBodyElement,
            Session session) throws XML2MessageException {
        try {

            BytesMessage bytesMessage = session.createBytesMessage();
            XPath elementPath = XPATH_MAP
                    .get(STR_MAP_STREAM_BYTES_MESSAGE_ELEMENT_PATH);
            // Each element is written in document order, and the resulting byte layout is that
            // sequence with no field names or type tags, so a reader must know the same order of
            // types.
            List elementList = elementPath.selectNodes(msgBodyElement);
            for (Iterator iter = elementList.iterator(); iter.hasNext();) {
                Element element = (Element) iter.next();
                // attribute value of "type" in element tag
                String dataType = element.getAttribute("type").getValue();
                // Every element, whatever its type, must have a value child.
                String value = ((Element) XPATH_MAP.get(
                        STR_MAP_STREAM_BYTES_MESSAGE_VALUE_PATH)
                        .selectSingleNode(element)).getText();
                // Type names here are matched ignoring case and follow primitive spelling ("int",
                // "char") plus "UTF" and two unsigned forms; there is no byte[] type for this
                // message kind.
                if (dataType.equalsIgnoreCase("double")) {
                    bytesMessage.writeDouble(Double.parseDouble(value));
                } else if (dataType.equalsIgnoreCase("float")) {
                    bytesMessage.writeFloat(Float.parseFloat(value));
                } else if (dataType.equalsIgnoreCase("int")) {
                    bytesMessage.writeInt(Integer.parseInt(value));
                } else if (dataType.equalsIgnoreCase("long")) {
                    bytesMessage.writeLong(Long.parseLong(value));
                } else if (dataType.equalsIgnoreCase("short")) {
                    bytesMessage.writeShort(Short.parseShort(value));
                } else if (dataType.equalsIgnoreCase("boolean")) {
                    bytesMessage.writeBoolean(Boolean.valueOf(value)
                            .booleanValue());
                } else if (dataType.equalsIgnoreCase("char")) {
                    bytesMessage.writeChar(value.charAt(0));
                } else if (dataType.equalsIgnoreCase("byte")) {
                    bytesMessage.writeByte(Byte.parseByte(value));
                } else if (dataType.equalsIgnoreCase("UTF")) {
                    // writeUTF stores a two-byte length followed by modified UTF-8, so a reader
                    // must use readUTF rather than read raw bytes.
                    bytesMessage.writeUTF(value);
                } else if (dataType.equalsIgnoreCase("unsigned short")) {
                    // written as a full int
                    bytesMessage.writeInt(Integer.parseInt(value));
                } else if (dataType.equalsIgnoreCase("unsigned byte")) {
                    // written as a full int
                    bytesMessage.writeInt(Integer.parseInt(value));
                } else {
                    throw new UnsupportedDataTypeException(
                            "The BytesMessage contains unsupported datatyep. The type is:"
                                    + dataType);
                }
            }

            return bytesMessage;
        } catch (Exception e) {
            throw new XML2MessageException(
                    "Exception occured while constructing a BytesMessage from a XML document.",
                    e);
        }
    }

    private ObjectMessage constructObjectMessage(Element msgBodyElem,
            Session session) throws XML2MessageException {
        ByteArrayInputStream byteInStream = null;
        ByteArrayOutputStream byteOutStream = null;
        ObjectInputStream objectInStream = null;
        try {
            ObjectMessage objMessage = session.createObjectMessage();
            // ISO-8859-1 maps each character to exactly one byte, which keeps the Base64 text
            // byte-for-byte unchanged for the decoder.
            byte[] encodedObjectBytes = msgBodyElem.getText().getBytes(
                    "8859_1");

            // the body holds the Base64-encoded serialized object
            try {
                byteInStream = new ByteArrayInputStream(encodedObjectBytes);
                byteOutStream = new ByteArrayOutputStream();
                Base64Decoder decoder = new Base64Decoder(byteInStream,
                        byteOutStream);
                // Decodes the whole input into byteOutStream before deserialization starts.
                decoder.process();

                // Standard Java deserialization rebuilds the object; its class must be loadable
                // here, and a result that is not Serializable fails the cast, which the outer
                // catch wraps.
                objectInStream = new ObjectInputStream(
                        new ByteArrayInputStream(byteOutStream.toByteArray()));
                Serializable object = (Serializable) objectInStream
                        .readObject();
                objMessage.setObject(object);
            } finally {
                // The streams are closed in the finally block so they are closed whether decoding
                // or deserialization succeeds or fails; objectInStream is still null if decoding
                // failed before it was built.
                if (byteInStream != null) {
                    byteInStream.close();
                }

                if (byteOutStream != null) {
                    byteOutStream.close();
                }

                if (objectInStream != null) {
                    objectInStream.close();
                }
            }

            return objMessage;
        } catch (Exception e) {
            throw new XML2MessageException(
                    "Exception occured while constructing an ObjectMessage from a XML document.",
                    e);
        }
    }

    Document message2Document(String messageDomain, Message message,
            JMSAdapterProperties jmsAdapterProps, OperationContext context)
            throws Exception {
        // A new processor is created per call and holds this message, the adapter properties and
        // the context.
        Message2DocumentProcessor msg2DocProcessor = new Message2DocumentProcessor(
                messageDomain, message, jmsAdapterProps, context);
        return msg2DocProcessor.process();
    }

    Document bytesMessage2Document(String messageDomain, BytesMessage message,
            ArrayList dataTypeSchema) throws Exception {
        // This form passes a list describing the data types instead of adapter properties, so the
        // processor knows how to read the untyped bytes of the BytesMessage.
        Message2DocumentProcessor msg2DocProcessor = new Message2DocumentProcessor(
                messageDomain, message, dataTypeSchema);
        return msg2DocProcessor.process();
    }

    Document noMessage2Document() throws Exception {
        // Delegates to a static factory in Message2DocumentProcessor; no message or context is
        // involved.
        return Message2DocumentProcessor.noMessage2Document();
    }
}
