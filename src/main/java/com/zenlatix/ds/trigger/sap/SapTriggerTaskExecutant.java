/*
 * Runs a task's script once through a ScriptExecutorConnection built on the manager's module
 * context, with the manager registered for task events. It logs in with the trigger's user and
 * password, executes the task with the prepared arguments, and always closes the connection
 * afterwards.
 */
package com.zenlatix.ds.trigger.sap;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.sap.common.SapTrigger;

import java.util.Map;

public class SapTriggerTaskExecutant {
	private SapTriggerModuleComponent manager;
	private Task task;
	private Map<String, XmlData> args;
	
	SapTriggerTaskExecutant(SapTriggerModuleComponent manager, Task task, Map<String, XmlData> args) throws Exception {
		Assert.notNull(manager, "manager");
		Assert.notNull(task, "task");
		Assert.notNull(args, "args");
		
		this.manager = manager;
		this.task = task;
		this.args = args;
	}
	
	public void execute() {
		SapTrigger trigger = (SapTrigger)task.getTrigger();
		
		ScriptExecutorConnection conn = null;
		try {
			conn = new ScriptExecutorConnection(manager.getModuleContext());
			conn.addTaskEventListener(manager);
			conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), "SapTriggerTask");
			
			conn.execute(task, args);
		}
		catch (Exception e) {
			Res.log().error("Failed to run script.", e);
			throw new RuntimeException("Failed to run script.", e);
		}
		finally {
			if(conn != null) {
				try {
					conn.close();
				}
				catch (Exception e) {
					Res.log().error("Failed to close session.", e);
				}
			}
		}
	}
}
