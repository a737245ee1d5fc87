/*
 * Keeps, for each scheduled file trigger Task, the FileTriggerTask and the Future that runs it,
 * alongside the task list held by UserTaskManager. addTask registers a task in both places.
 * removeTask cancels the Future without interrupting a check in progress and drops the entry. All
 * public methods are synchronized on this manager.
 */
package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

class FileTriggerUserTaskManager extends UserTaskManager {

	private final Map<Task, RelateObject> relateMap = new HashMap<Task, RelateObject>();

	public synchronized void addTask(FileTriggerTask fileTriggerTask, Future future) {
		String owner = fileTriggerTask.getTask().getOwner();
		RelateObject relate = new RelateObject(owner, fileTriggerTask, future);
		this.addTask(fileTriggerTask.getTask());
		relateMap.put(fileTriggerTask.getTask(), relate);
	}

	@Override
	public synchronized boolean removeTask(Task task) {
		boolean judge = super.removeTask(task);

		if (judge) {
			boolean judgeFuture = false;
			RelateObject relate = relateMap.get(task);
			if (relate != null) {
				Future future = relate.getFuture();
				// The result is true only if the superclass removed the task and the Future was
				// cancelled; cancel(false) lets a check that is already running finish.
				judgeFuture= future.cancel(false);
				relateMap.remove(task);
			}
			return judgeFuture;
		}
		return false;
	}

	public synchronized void replaceTask(Task oldTask, Task newTask){
		removeTask(oldTask);
		// This goes through the single-argument addTask, so newTask gets no entry in relateMap,
		// and getFileTriggerTask and getFuture return null for it.
		addTask(newTask);
	}

	synchronized FileTriggerTask getFileTriggerTask(Task task) {
		RelateObject relate = relateMap.get(task);
		if (relate != null) {
			return relate.getFileTriggerTask();
		}
		return null;
	}

	synchronized Future getFuture(Task task) {
		RelateObject relate = relateMap.get(task);
		if (relate != null) {
			return relate.getFuture();
		}
		return null;
	}

	@Override
	public synchronized void clear() {
		// The keys are copied because removeTask removes entries from relateMap during the loop;
		// super.clear then drops any tasks that had no entry.
		List<Task>tasks = new ArrayList<Task>(relateMap.keySet());
		for (Task task : tasks) {
			removeTask(task);
		}
		super.clear();
	}

	private class RelateObject {

		private final String user;
		private final FileTriggerTask fileTriggerTask;
		private final Future future;

		RelateObject(String user, FileTriggerTask fileTriggerTask, Future future) {
			Assert.notNull(user, "user");
			Assert.notNull(fileTriggerTask, "fileTriggerTask");
			Assert.notNull(future, "future");

			this.user = user;
			this.fileTriggerTask = fileTriggerTask;
			this.future = future;
		}

		String getUser() {
			return user;
		}

		FileTriggerTask getFileTriggerTask() {
			return fileTriggerTask;
		}

		Task getTask() {
			return fileTriggerTask.getTask();
		}

		Future getFuture() {
			return future;
		}

		/**
		 * Equality and hash follow the wrapped Task, matching how relateMap is keyed.
		 */
		@Override
		public int hashCode() {
			return fileTriggerTask.getTask().hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof RelateObject)) {
				return false;
			}
			RelateObject relate = (RelateObject)o;
			return getTask().equals(relate.getTask());
		}
	}
}
