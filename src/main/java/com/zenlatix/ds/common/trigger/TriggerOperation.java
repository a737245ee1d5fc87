package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.wizard.Wizard;

import java.util.Properties;

/**
 * The operations of one trigger module, as the trigger manager calls them.
 */
public interface TriggerOperation {

	TriggerModuleMetaData getMetaData() throws Exception;

	boolean isAccept();

	String getConfDirName() throws Exception;

	String getAclFileName() throws Exception;

	Task getTask(String taskId) throws Exception;

	Task[] getAllTasks() throws Exception;

	Task[] getAllTasksAsRoot() throws Exception;

	void addTask(Task task) throws Exception;

	void updateTask(Task task) throws Exception;

	void removeTask(Task task) throws Exception;

	void suspendTask(Task task) throws Exception;

	void resetAllTasks() throws Exception;

	void setEnabled(Task task, boolean enabled) throws Exception;

	boolean isEnabled(Task task) throws Exception;

	Wizard createWizard(String taskId, Properties props) throws Exception;

	void configureTask(Task task, Properties props) throws Exception;

	Properties toProperties(Task task) throws Exception;

	DialogResponse connectTest(Task task) throws Exception;

	Object invoke(String methodName, Class[] parameterTypes, Object[] args) throws Exception;

	/**
	 * The tasks kept by the older generation of this trigger, for migration; none by default.
	 */
	default Task[] loadLegacyTask() throws Exception {
		return new Task[0];
	}

	/**
	 * Reads the module's tasks again; a module that keeps no cache has nothing to do.
	 */
	default void reload() throws Exception {
	}

	/**
	 * Whether a change of the module's settings takes a server restart.
	 */
	default boolean needsToReboot() throws Exception {
		return false;
	}
}
