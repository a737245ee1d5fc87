/*
 * Trigger manager contract that also loads legacy triggers, adding an acceptance check and a test
 * whether a file ID and failure flag are already registered for a trigger.
 */
package com.zenlatix.ds.trigger.hulfttrigger;

import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.spi.LegacyTriggerLoader;

/**
 * <PRE>
 * HulftTrigger用のトリガマネージャーのインタフェース
 * </PRE>
 *
 */
public interface IHulftTriggerManager extends ITriggerManager, LegacyTriggerLoader {
    public boolean isAccept();
    
    public boolean isRegisteredFileIdAndJobID(HulftTrigger hulftTrigger, String fileId, boolean isInFailedFlag) throws Exception;
}
