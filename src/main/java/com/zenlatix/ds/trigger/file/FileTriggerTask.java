/*
 * Checks a file trigger once per run call and starts one script run for each file found. The
 * target files come from a FileSystemAccess executed as root through the session manager. The
 * constructor and setTask both rebuild that access object from the task's FileTrigger, so it
 * always matches the current task. Each file gets its own ScriptExecutorConnection, which a
 * listener closes when that file's run ends.
 */
package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.file.common.FileTrigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileTriggerTask implements Runnable {

	private final FileTriggerModuleComponent manager;

	private Task task;

	private final DataSpiderSessionManager sessionManager;

	private FileSystemAccess fileSystemAccess;

	/**
	 * create a new FileTriggerTask object with specified FileTriggerManager and task objects.
	 * @param manager FileTriggerManager object
	 * @param task task object
	 * @throws Exception Exception
	 */
	public FileTriggerTask(FileTriggerModuleComponent manager, Task task) throws Exception {
		Assert.notNull(manager, "FileTriggerManager");
		Assert.notNull(task, "Task");

		this.manager = manager;
		this.task = task;
		// The type check comes before the proxy lookup and the cast below, so a wrong trigger
		// fails with IllegalArgumentException rather than ClassCastException.
		if (! (task.getTrigger() instanceof FileTrigger)) {
			throw new IllegalArgumentException("trigger is not FileTrigger");
		}
		this.sessionManager = manager.getModuleContext().getProxy(DataSpiderSessionManager.class);
		this.fileSystemAccess = new FileSystemAccess(manager, (FileTrigger)task.getTrigger());

	}

	/**
	 * return a reference of task.
	 * @return task object
	 */
	public Task getTask() {
		return task;
	}

	/**
	 * set a task and create new FileSystemAccess object.
	 * @param task task object
	 * @throws Exception Exception
	 */
	public void setTask(Task task) throws Exception {
		this.task = task;
		// No type check is made here, so a trigger that is not a FileTrigger fails at this cast
		// with ClassCastException, after the task field has already been replaced.
		this.fileSystemAccess = new FileSystemAccess(manager, (FileTrigger)task.getTrigger());
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			doRun();
		} catch (RuntimeException e) {
			Res.log().fatal("FileTrigger task was terminated.|taskId=" + task.getTaskId(), e);
			throw e;
		} catch (Error e) {
			Res.log().fatal("FileTrigger task was terminated.|taskId=" + task.getTaskId(), e);
			throw e;
		}
	}

	private void doRun() {

		FileList targetFileList = null;

		// only tasks in status 1, 3 or 4 check the target files
		switch (task.getTaskStatus()) {
		case 1:
		case 3:
		case 4:
			break;
		default:
			return;
		}

		try {
			// A null result or any exception ends this run and leaves the task status unchanged.
			targetFileList = (FileList) sessionManager.doAsRoot(fileSystemAccess);
			if (targetFileList == null) {
				Res.log().error("targetFileList is null.");
				return;
			}
		} catch (Exception e){
			e.printStackTrace();
			Res.log().error("Failed to check target file.", e);
			return;
		}
		if (targetFileList.size() < 1) {
			return;
		}

		// Status 4 is set only when at least one file was found, and before any run is enqueued.
		task.setTaskStatus(4);
		Iterator<String> i = targetFileList.nameIterator();
		while (i.hasNext()) {
			String fileName = i.next();
			String filePath = targetFileList.getPath(fileName);
			Assert.notNullNorBlank(fileName, "fileName");
			Assert.notNullNorBlank(filePath, "filePath");

			Trigger trigger = task.getTrigger();
			ScriptExecutorConnection conn = null;
			Map<String, String> args = null;

			// Errors are handled per file: a failure is logged and the loop goes on with the next
			// name.
			try {
				args = createArguments(trigger.getArgs(), fileName, filePath);
				conn = new ScriptExecutorConnection(manager.getModuleContext());
				conn.addTaskEventListener(manager);
				final ScriptExecutorConnection connCopy = conn;
				// Closes this file's connection when its run ends; connCopy gives the inner class
				// a final reference.
				conn.addTaskEventListener(new TaskEventListener() {
					public void taskEnded(@SuppressWarnings("unused") TaskEvent e) {
						if (connCopy.isConnected()) {
							try {connCopy.close();}catch (Exception e1){Res.log().error("ScriptRunnerConnection close error.", e1);}
						}
					}
					public void taskStart(@SuppressWarnings("unused") TaskEvent e) {}
				});
				conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getDisplayName() + " - " + fileName);
				String id = conn.enqueue(task, args, trigger.getDisplayName() + " - " + fileName);
				if (Res.log().isDebugEnabled()) {
					Res.log().debug(Messages.getString("execution.queue.added") + id + " " + filePath + " " + fileName + " " + task);//$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (Exception e) {
				// While the task is running, firing the ended event lets every listener, including
				// the manager and the closer above, react as on a normal end; otherwise a
				// connection that got connected is closed here.
				if (conn != null && task.isRunning()) {
					TaskEvent event = new TaskEvent(task, null);
					conn.fireTaskEnded(event);
				} else if (conn != null && conn.isConnected()) {
					try {conn.close();}catch (Exception e1){Res.log().error("ScriptRunnerConnection close error.", e1);}
				}
				Res.log().error("Failed to execute task.: taskId=" + task.getTaskId(), e);//$NON-NLS-1$
			}
		}
	}

	/**
	 * Builds the script arguments from the trigger's arguments, adding the file name and path
	 * and replacing their placeholders.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> createArguments(Map orgArgs, String fileName, String filePath) {
		// Copying leaves the trigger's own map unchanged, and entries already named
		// trigger.filepath or trigger.filename are overwritten. Example: orgArgs
		// {in=${trigger.filename}}, fileName a.csv and filePath /data/a.csv give {in=a.csv,
		// trigger.filename=a.csv, trigger.filepath=/data/a.csv}.
		Map<String, String> args = new HashMap<String, String>(orgArgs);
		args.put("trigger.filepath", filePath);//$NON-NLS-1$
		args.put("trigger.filename", fileName);//$NON-NLS-1$

    // Putting a new value under an existing key is not a structural change to the HashMap, so the
    // iterator stays valid. Only a value equal to the whole placeholder is replaced; a placeholder
    // inside longer text is kept as is.
    Iterator<String> i = args.keySet().iterator();
    while (i.hasNext()) {
      String variableName = i.next();
      String variableValue = args.get(variableName).toString();

      if (variableValue.equals("${trigger.filename}")) {//$NON-NLS-1$
      	args.put(variableName, fileName);
      } else if (variableValue.equals("${trigger.filepath}")) {//$NON-NLS-1$
      	args.put(variableName, filePath);
      }
    }
		return args;
	}

}
