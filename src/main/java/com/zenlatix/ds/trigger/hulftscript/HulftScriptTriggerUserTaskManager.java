/*
 * Package-private subclass that adds nothing to the inherited task manager.
 */
package com.zenlatix.ds.trigger.hulftscript;

import com.zenlatix.ds.common.trigger.UserTaskManager;

class HulftScriptTriggerUserTaskManager extends UserTaskManager {
	// 特にこのトリガーでは拡張の必要なし
}
