package com.zenlatix.ds.dp.modules.adapter.jms.message;

import com.zenlatix.ds.dp.modules.adapter.jms.tools.Base64Encoder;
import com.zenlatix.ds.dp.modules.adapter.jms.tools.SerializeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import javax.jms.ObjectMessage;

import org.w3c.dom.Document;

/*
 * 
 * This class gives functionality to convert from JMS ObjectMessage type
 * to a Net Binding XML document. 
 * For the Object contained inside the message, it is serialized first to bytes.
 * These bytes are then encoded in Base64 String format.Hence, the object is finally mapped to a text element.
 * 
 */

public class ObjectMessageProcessor extends MessageProcessor
{
    private static final String MESSAGE_TYPE = "ObjectMessage";
    
    private ObjectMessage message;
    
    public ObjectMessageProcessor( ObjectMessage msg, String messageDomain) throws Exception
    {
    	super(messageDomain);
		if (msg == null)
			throw new IllegalArgumentException("The Text message is null.");
        this.message = msg;
    }
    
    public Document message2Document() throws MessageProcessorException
    {
        try
        {
            Serializable object = this.message.getObject();
            byte[] serializedObject = SerializeUtil.getSerializedBytes(object);
   
            Base64Encoder encoder = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            ByteArrayInputStream byteInStream = null;
   
            try
            {
                byteArrayOutputStream = new ByteArrayOutputStream();
                
                byteInStream = new ByteArrayInputStream(serializedObject);
                encoder = new Base64Encoder( byteInStream, byteArrayOutputStream);
                encoder.process();
                
                return this.constructW3CXML( byteArrayOutputStream.toString("8859_1"));
            }
            finally
            {
                if (byteArrayOutputStream != null)
                    byteArrayOutputStream.close();
                
                if (byteInStream != null)
                    byteInStream.close();
            }
        }
        catch (Exception e)
        {
            throw new ObjectMessage2XMLException("Exception occured while constructing a XML document from an ObjectMessage", e);
        }
    }
    
    public String getMessageType()
    {
        return MESSAGE_TYPE;
    }
}
