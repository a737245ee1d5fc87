/*
 * Package-private exception for failures converting a BytesMessage to XML, optionally carrying the
 * underlying cause.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

public class BytesMessage2XMLException extends MessageProcessorException
{
	  BytesMessage2XMLException(){
		    super();
	  }
	
	  BytesMessage2XMLException(String messsage){
		    super(messsage);
	  }
	
	  BytesMessage2XMLException(String message, Throwable cause){
		    super(message, cause);
	  }
}
