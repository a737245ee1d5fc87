/*
 * Extends TriggerOperation with one check that takes a HulftTrigger, a file id string and a
 * failure flag, and may throw.
 */
package com.zenlatix.ds.trigger.hulft.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

public interface HulftTriggerOperation extends TriggerOperation {

	public boolean isRegisteredFileIdAndJobID(HulftTrigger trigger, String fileifd, boolean infailedflag) throws Exception ;

}
