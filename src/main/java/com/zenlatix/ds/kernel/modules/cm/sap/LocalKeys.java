/*
 * Declares the resource key for the duplicate-trigger message.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {
	
public static final ResourceKey TRIGGER_EXISTS = new ResourceKey(
        "trigger.exists");

}
