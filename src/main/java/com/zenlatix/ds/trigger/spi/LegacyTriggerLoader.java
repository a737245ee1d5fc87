package com.zenlatix.ds.trigger.spi;

import com.zenlatix.ds.common.trigger.Task;

/**
 * Legacy Trigger를 불러오는 명세사항이 정의된 interface.<br>
 *
 */
@Deprecated
public interface LegacyTriggerLoader {

	/**
	 * 등록된 Legacy Trigger를 모두 불러온다.
	 * 
	 * @return {@link Task} array
	 * @throws Exception
	 */
	@Deprecated
	Task[] loadLegacyTask() throws Exception;
}
