/*
 * Declares no members and only names a TriggerOperation subtype for HULFT script triggers.
 */
package com.zenlatix.ds.trigger.hulftscript.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

public interface HulftScriptTriggerOperation extends TriggerOperation{

}
