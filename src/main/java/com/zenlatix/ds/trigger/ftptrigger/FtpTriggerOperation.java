package com.zenlatix.ds.trigger.ftptrigger;

import com.zenlatix.ds.common.trigger.TriggerOperation;

/** 
 * <p>
 * 	FTP Trigger
 * </p>
 */
public interface FtpTriggerOperation extends TriggerOperation  {

	
}
