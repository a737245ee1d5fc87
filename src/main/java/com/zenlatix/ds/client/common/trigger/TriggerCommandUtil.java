/*
 * Builds the console "run" command that executes a task's script. The trigger supplies the script
 * input and the user and password arguments, and the task supplies the script key and the runner
 * options. The resulting CommandParam carries the ScriptRunnerParam as its attachment, with the
 * wait option switched on.
 */
package com.zenlatix.ds.client.common.trigger;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandOption;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerOption;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;

/**
 * Utility methods for the trigger command.
 *
 */
public class TriggerCommandUtil {
	
	private TriggerCommandUtil() {
	}
	
	/**
	 * Creates and returns a 'run' command param with the given task.
	 * 
	 * @param task the task
	 * @return 'run' command param
	 */
	public static CommandParam createCommandParam(Task task) {
		// A null task fails here, before the trigger is read.
		Assert.notNull(task, "Task");
		Trigger trigger = task.getTrigger();
		ScriptRunnerParam srParam = new ScriptRunnerParam();
		// The trigger's arguments are passed on as the script input.
		srParam.setInput(trigger.getArgs());
		srParam.setScriptPK(new ScriptPK(task.getServiceName(), task.getScriptName()));
		ScriptRunnerOption option = new ScriptRunnerOption();
		// Type, type switch, XML log and log level all come from the task, not from the trigger.
		option.setType(task.getType());
		option.setEnableTypeSwitch(task.isTypeSwitchEnabled());
		option.setEnableXMLLog(task.isXMLLogEnabled());
		option.setLogLevel(task.getLogLevel());
		srParam.setOption(option);
		CommandParam cp = new CommandParam("run");
		CommandOption optionWait = new CommandOption('w', "wait", 0, "");
		optionWait.setValue(true);
		cp.addOption(optionWait);
		// User is added before password, so the command's arguments keep that order.
		CommandArgument argUser = new CommandArgument("user");
		argUser.setArgument(trigger.getUser());
		cp.addArgs(argUser);
		CommandArgument argPass = new CommandArgument("password");
		argPass.setArgument(trigger.getPassword());
		cp.addArgs(argPass);
		// The runner parameters travel as the attachment rather than as command arguments.
		cp.setAttachment(srParam);
		return cp;
	}
}
