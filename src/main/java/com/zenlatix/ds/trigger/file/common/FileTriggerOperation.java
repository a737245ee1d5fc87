/*
 * Marker interface tying file trigger operations to TriggerOperation, adding no methods.
 */
package com.zenlatix.ds.trigger.file.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

public interface FileTriggerOperation extends TriggerOperation {

}
