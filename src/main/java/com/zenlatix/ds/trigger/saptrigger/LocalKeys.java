/*
 * Holds the resource key that LocalStrings maps to the description pattern.
 */
package com.zenlatix.ds.trigger.saptrigger;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * @see	SapTriggerImpl
 */
interface LocalKeys {
	ResourceKey FORMAT_MESSAGE = new ResourceKey("format.message");
}
