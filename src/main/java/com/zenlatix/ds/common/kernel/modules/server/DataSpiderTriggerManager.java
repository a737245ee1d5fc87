/*
 * Gives each trigger module, identified by module name, its configuration folder and ACL file. It
 * also saves, loads and builds that module's tasks through the saver and loader objects the module
 * passes in.
 */
package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ModuleContainer;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.UserTaskManager;

import java.io.InputStream;

/**
 * The server side of the trigger manager: what trigger modules call to keep their task files.
 */
public interface DataSpiderTriggerManager extends TriggerManager, ModuleContainer {

	String getConfDir(String moduleName) throws Exception;

	String getAclFile(String moduleName) throws Exception;

	boolean needsToReboot(String moduleName) throws Exception;

	void saveTask(Task task, String saveDir, SaveTriggerForNodeAction saver) throws Exception;

	void loadTasks(String moduleName, String loadDir, LoadTriggerForFileSystem triggerLoader,
			UserTaskManager manager) throws Exception;

	/**
	 * Builds one task from the stream and leaves the reading of its contents to the loader the
	 * caller supplies.
	 */
	Task createTask(String moduleName, InputStream inputStream, LoadTriggerForFileSystem loader)
			throws Exception;
}
