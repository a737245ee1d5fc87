package com.zenlatix.ds.trigger.sapbc.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.util.Properties;

/**
 * SAPBC-specific trigger operations. isRegistered checks URI, user and the compatibility flag
 * together and may throw.
 */
public interface SapBCTriggerOperation extends TriggerOperation {
    
    boolean isAccept();

    /**
     * Returns whether a trigger with the given settings is registered.
     * 
     * @param uri uri
     * @param user user
     * @param isCompatibilityConfigurationDisabled
     *          true if the compatibility configuration is disabled
     */
    boolean isRegistered(String uri, String user, boolean isCompatibilityConfigurationDisabled) throws Exception;
 
    public Properties getTriggerProperties();
}
