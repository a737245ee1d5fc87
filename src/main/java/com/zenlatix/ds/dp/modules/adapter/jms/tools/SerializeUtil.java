/*
 * Turns values into byte arrays built in memory: any Serializable through Java object
 * serialization, and a Properties table through its text store format.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

public class SerializeUtil {
	
	public static byte[] getSerializedBytes(Serializable obj) throws IOException {
		
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
		objectOut.writeObject(obj);
		
		// Re-reads the serialized bytes into an array sized by available(), which for a byte-array
		// stream is the full remaining length.
		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
		byte[] bytes = new byte[byteIn.available()];
		byteIn.read(bytes, 0, byteIn.available());
		
		return bytes;
		
	}
	
	public static byte[] getSerializedBytes(Properties obj, String header) throws IOException {
		
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		// Writes the header as a comment line; a null header writes none.
		obj.store(byteOut, header);
		
		return byteOut.toByteArray();
		
	}	

}
