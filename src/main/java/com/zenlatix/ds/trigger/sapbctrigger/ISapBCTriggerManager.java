/*
 * Declares the SAP BC trigger manager contract: an accept flag and a registration check on a
 * trigger, URI and compatibility flag.
 */
package com.zenlatix.ds.trigger.sapbctrigger;

import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.LegacyTriggerLoader;

public interface ISapBCTriggerManager extends ITriggerManager, LegacyTriggerLoader {

    boolean isAccept();

    boolean isRegistered(SapBCTrigger trigger, String uri, boolean isCompatibilityConfigurationDisabled) throws Exception;

}
