package com.zenlatix.ds.dp.modules.adapter.jms.exception;

/**
 * This class is used to represent exceptions due to data type as element 
 * boundary indicator in XML document.
 */
public class UnsupportedDataTypeException extends Exception
{
	public UnsupportedDataTypeException()
	{
	}
	
	/**
	 * BytesMessageProcessor throws this with the rejected data type name.
	 */
	public UnsupportedDataTypeException(String message)
	{
		super(message);
	}
}
