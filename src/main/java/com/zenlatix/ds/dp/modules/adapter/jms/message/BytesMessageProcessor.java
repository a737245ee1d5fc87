package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.modules.adapter.jms.JMSAdapterProperties;
import com.zenlatix.ds.dp.modules.adapter.jms.exception.UnsupportedDataTypeException;

import java.util.ArrayList;
import java.util.List;

import javax.jms.BytesMessage;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to convert a JMS BytesMessage into a XML document, as 
 * well as a server request object (in the format of XML document -- a DOM 
 * tree) that can be easily processed by server upper layer. 
 * <p>
 * JMS BytesMessage Format
 * <p>
 * Each element in JMS BytesMessage, that is, each byte, boolean, etc, has a 
 * JMS-defined type and will be represented with an <code>element</code> &nbsp;
 * element in the corresponded XML document. An <code>element</code> &nbsp;
 * element has an attribute &nbsp; &quot; <code>type</code> &quot; which 
 * represents the corresponding <code>DataType</code> of an element in JMS 
 * BytesMessage. Then the <code>value</code> element is a child of the 
 * <code>element</code> element and represents the value of the data item, 
 * which is in <code>CDATA Section</code> format. A typical converted XML 
 * document for JMS BytesMessgae looks like follows:
 * <p>
 * <code> &lt;element type=&quot;<i>SimpleType </i>&quot;&gt;</code>
 * <br><code>&nbsp;&nbsp; &lt;value&gt;</code> 
 * <br><code>&nbsp;&nbsp;&nbsp;&nbsp; <i>![CDATA[value1]]</i></code>
 * <br><code>&nbsp;&nbsp; &lt;/value&gt;</code>
 * <br><code> &lt;/element&gt;</code>
 * <p>
 * where <code><i>SimpleType</i></code> includes: standard type (in App Data 
 * Connectivity Suite: Int, Boolean, Char, Double, Float, Long, Short, 
 * String, ...) [Note: Denoted in lower case here because this schema is 
 * the user-defined schema for JMS message data. And throughout this 
 * converter, lower case will be used instead of upper case, e.g., 
 * <code>element</code>, <code>value</code>, etc] <code>byte</code>, 
 * <code>unsigned short</code>, <code>unsigned byte</code>, etc. 
 * When no data type schema is given, all bytes remaining in the message are 
 * read and each byte becomes one <code>byte</code> element.
 * <p>
 * Convert JMS BytesMessage into an XML document. An XML document has the 
 * following format (will be indirectly used by <code>ServerRequest</code> 
 * greatly and is the input schema of this converter): (<i>reqtype </i> and 
 * <i>opcode </i> is used for identifying the <code>ServerRequest</code>, 
 * they should be consistent with opcode field in Server Request.)
 * <p> 
 * <code> &lt;request reqtype=&quot;<i>reqtype</i>&quot; opcode=&quot;<i>opcode</i>&quot;&gt;</code>
 * <br><code>&nbsp;&nbsp; &lt;element type=&quot;<i>SimpleType </i>&quot;&gt;</code>
 * <br><code>&nbsp;&nbsp;&nbsp;&nbsp; &lt;value&gt;</code> 
 * <br><code>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <i>![CDATA[value1]]</i></code>
 * <br><code>&nbsp;&nbsp;&nbsp;&nbsp; &lt;/value&gt;</code>
 * <br><code>&nbsp;&nbsp; &lt;/element&gt;</code>
 * <br><code>&nbsp;&nbsp; .</code>
 * <br><code>&nbsp;&nbsp; .</code>
 * <br><code>&nbsp;&nbsp; .</code>
 * <br><code> &lt;/request&gt;</code>
 * <p>
 * From the XML document for this JMS BytesMessage, a server request can be 
 * constructed by adding an <code>reqtype</code> attribute, an 
 * <code>opcode</code> attribute and some <code>parameter</code> elements 
 * (the number of <code>parameter</code> depends on the server request type. 
 * @see #contructElementList(String dataType, int numOfRead, BytesMessage msg)
 * @see #message2Document()
 */
public class BytesMessageProcessor extends MessageProcessor
{
	/**
	 * The message type that this converter can convert. 
	 */
	private static final String MESSAGE_TYPE = "BytesMessage";

	/**
	 * Element representing a data item in JMS BytesMessage.
	 */
	public static final String ELEMENT_TAG = "element";

	/**
	 * Attribute of <code>element</code> which represents the corresponding 
	 * <code>DataType</code> of an element in JMS BytesMessage.
	 */
	public static final String TYPE_TAG = "type";

	public static final String KEY_TAG = "key";

	/**
	 * Element represents the value of the data item, which is in 
	 * <code>CDATA Section</code> format.
	 */
	public static final String VALUE_TAG = "value";

	public static final String VALUES_TAG = "values";

	private BytesMessage message;

	/**
	 * Alternating type names and count strings. For example, ["int","2","UTF","1"] reads two ints,
	 * then one UTF string. Null means every remaining byte is read as a byte element.
	 */
	private List dataTypeSchema;

	/**
	 * Constructs an instance of BytesMessageProcessor given a JMS BytesMessage,
	 * This JMS BytesMessage difine the domain of JMS Message -- Topic or Queue.
	 *
	 * @param msg the javax.jms.BytesMessage to be converted, message type 
	 *  (e.g. Bytes Message) is already determined based on the corresponded 
	 *  message converter selection configuration.
	 * @param messageDomain the domain of this JMS Message. It could be 
	 *  <code>javax.jms.Topic</code>, or 
	 *  <code>javax.jms.Queue</code>.
	 * @param jmsAdapterProps the JMSAdapterProperties in which data type 
	 *  schema information is.
	 * @see com.zenlatix.ds.dp.modules.adapter.jms.message.MessageProcessor#MessageProcessor(String)
	 */
	public BytesMessageProcessor(BytesMessage msg, String messageDomain, 
			JMSAdapterProperties jmsAdapterProps) throws Exception
	{
		super(messageDomain);
		// Only this constructor rejects a null message; the other two accept it unchecked.
		if(msg == null)
		{
			throw new IllegalArgumentException("The Bytes message is null.");
		}
		message = msg;
		// If the properties return null, message2Document falls back to reading all remaining
		// bytes.
		this.dataTypeSchema = jmsAdapterProps.getDataTypeSchema();

	}

	/**
	 * Constructs an instance with the given data type schema, a list of 
	 * alternating data type names and element counts.
	 */
	public BytesMessageProcessor(String messageDomain, BytesMessage message, 
			List dataTypeSchema) throws Exception
	{
		super(messageDomain);
		this.message = message;
		this.dataTypeSchema = dataTypeSchema;
	}

	/**
	 * Constructs an instance without a data type schema; the whole message 
	 * is then read as bytes.
	 */
	public BytesMessageProcessor(BytesMessage message, String messageDomain) 
																throws Exception
	{
		super(messageDomain);
		this.message = message;
		this.dataTypeSchema = null;

	}

	/**
	 * Reads sequentially from the message's current position, so the schema order must match the
	 * order in which the data was written.
	 */
	public Document message2Document() throws MessageProcessorException
	{
		try
		{
			// A count of -1 makes readBytes read until the end of the message.
			if(dataTypeSchema == null)
			{
				return constructW3CXML(
					contructElementList("byte", -1, message));
			}

    		ArrayList elemList = new ArrayList();
    		List tempElemList = null;
    		String dataType;
    		int i = 0;
    		// i advances twice per pass. An odd-length schema fails on the missing count, and a
    		// non-numeric count throws NumberFormatException. Both are wrapped below.
    		for (int n = dataTypeSchema.size(); i < n; )
    		{
    			dataType = (String)dataTypeSchema.get(i++);
    			tempElemList = contructElementList(dataType, 
    									Integer.parseInt( 
	    								(String)dataTypeSchema.get(i++)), 
	    								message );
	    		elemList.addAll(tempElemList);
    		}
    		return constructW3CXML(elemList);
		}
		catch(Exception e)
		{
			// Every failure is rethrown here with its cause: unknown type, bad count, or reading
			// past the end.
			throw new BytesMessage2XMLException(
									"Exception occured while constructing a XML " +
			"document from a BytesMessage" ,e);
		}
	}

	/**
	 * @return the message type string
	 */
	public String getMessageType()
	{
		return MESSAGE_TYPE;
	}

	/**
	 * Contructs a List of <code>ELEMENT</code> &nbsp;elements.
	 * @param dataType the data type of the element
	 * @param numOfRead the number to read, if this number is less than 0, this 
	 *        method will read all resting byte in buffer
	 * @param msg the BytesMessage
	 * @return the List of <code>ELEMENT</code> elements
	 */
	private List contructElementList(String dataType, int numOfRead, 
			BytesMessage msg) throws Exception
	{
		// Names match ignoring case, but "unsigned short" and "unsigned byte" need exactly one
		// space. Only "byte" accepts a negative count; for the others, new ArrayList(-1) throws
		// IllegalArgumentException.
		if(dataType.equalsIgnoreCase("double"))
			return readDoubles(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("float"))
			return readFloats(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("int"))
			return readIntegers(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("long"))
			return readLongs(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("short"))
			return readShorts(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("boolean"))
			return readBooleans(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("char"))
			return readChars(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("byte"))
			return readBytes(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("UTF"))
			return readUTFs(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("unsigned short"))
			return readUnsignedShorts(numOfRead, msg);
		else if(dataType.equalsIgnoreCase("unsigned byte"))
			return readUnsignedBytes(numOfRead, msg);
		else
		{
			throw new UnsupportedDataTypeException("The specified data type is " +
					"unspported by BytesMessage. The data type is: " + dataType);
		}
	}

	/**
	 * @return List of <code>double</code> elements
	 */
	private List readDoubles(int numOfRead, BytesMessage msg) throws Exception
	{
		// Reading past the end of the message makes the JMS read call throw, so the count must not
		// exceed what was written. The same holds for every fixed-count reader below.
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			// The value text is Java's string form of the number, for example 1.5 gives "1.5".
			elemArrayList.add(constructElement("double", msg.readDouble() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>float</code> elements
	 */
	private List readFloats(int numOfRead, BytesMessage msg) throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			elemArrayList.add(constructElement("float", msg.readFloat() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>integer</code> elements
	 */
	private List readIntegers(int numOfRead, BytesMessage msg) throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			elemArrayList.add(constructElement("int", msg.readInt() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>long</code> elements
	 */
	private List readLongs(int numOfRead, BytesMessage msg) throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			elemArrayList.add(constructElement("long", msg.readLong() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>short</code> elements
	 */
	private List readShorts(int numOfRead, BytesMessage msg) throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			elemArrayList.add(constructElement("short", msg.readShort() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>boolean</code> elements
	 */
	private List readBooleans(int numOfRead, BytesMessage msg) throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			// Stored as "true" or "false".
			elemArrayList.add(constructElement("boolean",
					(new Boolean(msg.readBoolean())).toString()));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>char</code> elements
	 */
	private List readChars(int numOfRead, BytesMessage msg) throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			elemArrayList.add(constructElement("char", msg.readChar() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>byte</code> elements
	 */
	private List readBytes(int numOfRead, BytesMessage msg) throws Exception
	{
		// Reads in 1024-byte chunks until readBytes returns -1. Only the first numOfBytes entries
		// of the buffer are valid on each pass; for example, 2500 bytes arrive as 1024, 1024 and
		// 452.
		if (numOfRead < 0)	//read till end of stream
		{
			ArrayList elemArrayList = new ArrayList();
			byte[] tempByteArray = new byte[1024];	//Actual byte[] read
			int numOfBytes = 0;					//Actual number of bytes read
			while ((numOfBytes = msg.readBytes(tempByteArray)) != -1)
			{
				for (int i = 0; i < numOfBytes; i++)
				{
					// Byte.toString gives the signed value, so byte 0xFF becomes "-1"; use
					// "unsigned byte" for 0 to 255.
					elemArrayList.add(constructElement("byte", Byte.toString(tempByteArray[i])));
				}
			}
			return elemArrayList;
		}
		else
		{
			ArrayList elemArrayList = new ArrayList(numOfRead);
			for (int i = 0; i < numOfRead; i++)
			{
				elemArrayList.add(constructElement("byte", Byte.toString(msg
						.readByte())));
			}
			return elemArrayList;
		}
	}

	/**
	 * @return List of <code>UTF</code> elements
	 */
	private List readUTFs(int numOfRead, BytesMessage msg) throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			// readUTF reads a length-prefixed string, so it only works on data written with
			// writeUTF.
			elemArrayList.add(constructElement("UTF", msg.readUTF()));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>unsigned short</code> elements
	 */
	private List readUnsignedShorts(int numOfRead, BytesMessage msg)
			throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			// The value is in the range 0 to 65535.
			elemArrayList.add(constructElement("unsigned short",
					msg.readUnsignedShort() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return List of <code>unsigned byte</code> elements
	 */
	private List readUnsignedBytes(int numOfRead, BytesMessage msg)
			throws Exception
	{
		ArrayList elemArrayList = new ArrayList(numOfRead);
		for (int i = 0; i < numOfRead; i++)
		{
			// The value is in the range 0 to 255, for example byte 0xFF becomes "255".
			elemArrayList.add(constructElement("unsigned byte",
					msg.readUnsignedByte() + ""));
		}
		return elemArrayList;
	}

	/**
	 * @return the constructed DOM <code>ELEMENT</code> Element
	 */
	private Element constructElement(String type, String value) throws Exception
	{
		// Built on the inherited doc but not attached to it; constructW3CXML receives the list.
		Element elem = XMLUtil.createElement(doc, ELEMENT_TAG, TYPE_TAG, type);
		Element valueElem = XMLUtil.createElement(doc, VALUE_TAG);
		// CDATA keeps characters such as < and & in text values without entity escaping.
		CDATASection cdata = doc.createCDATASection(value);
		valueElem.appendChild(cdata);
		elem.appendChild(valueElem);
		return elem;
	}
}
