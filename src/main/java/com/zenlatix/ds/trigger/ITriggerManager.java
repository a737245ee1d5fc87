package com.zenlatix.ds.trigger;

import com.zenlatix.ds.common.trigger.Task;

/**
 * Task operations of a trigger manager of the classic generation (a kernel module per trigger
 * type, such as the HULFT trigger manager). The session user scopes every call but the "AsRoot"
 * one.
 */
public interface ITriggerManager {

	Task getTask(String taskId) throws Exception;

	Task[] getAllTasks() throws Exception;

	Task[] getAllTasksAsRoot() throws Exception;

	void addTask(Task task) throws Exception;

	void updateTask(Task task) throws Exception;

	void removeTask(Task task) throws Exception;

	void setEnabled(Task task, boolean enabled) throws Exception;

	boolean isEnabled(Task task) throws Exception;

	/**
	 * Resets the tasks of one trigger type; a manager refuses a type other than its own.
	 */
	void resetAllTasks(int triggerType) throws Exception;

	void resetAllTasks() throws Exception;
}
