/*
 * Declares a module that manages trigger tasks across named trigger modules. It reports module
 * names, metadata and whether a module accepts, and it adds, updates, removes, suspends, enables
 * and connection-tests tasks. Tasks are set up through a wizard or a Properties set, turned back
 * into Properties, and the module can be reloaded.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;

import java.util.Properties;

public interface TriggerManager extends Module {
	
	public String[] getModuleNames() throws Exception;
	public TriggerModuleMetaData getMetaData(String moduleName) throws Exception;
	public boolean isAccept(String moduleName) throws Exception;
	
	public Task getTask(String taskName) throws Exception;
	public Task[] getAllTasks() throws Exception;
	
	public Task[] getAllTasksAsRoot() throws Exception;

	public void addTask(Task task) throws Exception;
	public void updateTask(Task task) throws Exception;
	public void removeTask(Task task) throws Exception;
	public void suspendTask(Task task) throws Exception;
	
	public Wizard createWizard(String moduleName, String taskClassName, Properties initialProps) throws Exception;
	/**
	 * Takes the requirements as Properties; toProperties gives a task back in the same form.
	 */
	public void configureTask(Task task, Properties requirements) throws Exception;
	
	public Properties toProperties(Task task) throws Exception;
	
	public DialogResponse connectTest(Task task) throws Exception;

	public void setEnabled(Task task, boolean isEnabled) throws Exception;
	public boolean isEnabled(Task task) throws Exception;

	/**
	 * Call by class name, method name and parameter types; parameterTypes and args are parallel
	 * arrays, one type for each argument.
	 */
	public Object invoke(String className, String method, Class[] parameterTypes, Object[] args) throws Exception;
	
	public void reload() throws Exception;
}
