/*
 * Declares the operations on log search conditions: list all, fetch one by name, add, update and
 * remove by name. An update takes the old name to pick the entry to replace, so the replacement
 * can carry a new name.
 */
package com.zenlatix.ds.lsc;

import com.zenlatix.ds.common.logsearch.LogSearchCondition;

public interface LogSearchConditionManager {

	public LogSearchCondition[] getMyLogSearchConditions() throws Exception;

	public LogSearchCondition getMyLogSearchCondition(String name)
			throws Exception;

	public void addLogSearchCondition(LogSearchCondition lsc)
			throws LogSearchConditionException, Exception;

	public void updateLogSearchCondition(String oldName, LogSearchCondition nlc)
			throws LogSearchConditionException, Exception;

	public void removeLogSearchCondition(String name) throws Exception;
}
