/*
 * Package-private exception for failures converting a MapMessage to XML; only this package can
 * create it.
 */
package com.zenlatix.ds.dp.modules.adapter.jms.message;

class MapMessage2XMLException extends MessageProcessorException
{
  MapMessage2XMLException(){
    super();
  }

  MapMessage2XMLException(String messsage){
    super(messsage);
  }
  
  MapMessage2XMLException(String message, Throwable cause){
    super(message, cause);
  }
}
