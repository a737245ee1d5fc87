/*
 * Pairs each registered task with its owner, its DatabaseTriggerTask and the Timer that runs it,
 * on top of the base class's task registry. addTask fills the base registry and both maps, and
 * removeTask undoes all three and cancels the timer task and its Timer. clear removes tasks one at
 * a time in the same way, while cancelAll only stops the timers and leaves every map entry in
 * place. All public methods are synchronized on the manager.
 */
package com.zenlatix.ds.trigger.database;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.UserTaskManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class DatabaseTriggerUserTaskManager extends UserTaskManager {

	private final Map<Task, RelateObject> relateMap = new HashMap<Task, RelateObject>();
	private final Map<Task, Timer> timerMap = new HashMap<Task, Timer>();

	/**
	 * Equality and hashCode both come from the wrapped Task, so two RelateObjects for the same
	 * Task are equal.
	 */
	private class RelateObject {

		private final String user;
		private final DatabaseTriggerTask databaseTriggerTask;

		RelateObject(String user, DatabaseTriggerTask databaseTriggerTask) {
			Assert.notNull(user, "user");
			Assert.notNull(databaseTriggerTask, "fileTriggerTask");
			this.user = user;
			this.databaseTriggerTask = databaseTriggerTask;
		}

		String getUser() {
			return user;
		}

		DatabaseTriggerTask getDatabaseTriggerTask() {
			return databaseTriggerTask;
		}

		Task getTask() {
			return databaseTriggerTask.getTask();
		}

		/**
		 * DatabaseTriggerTask is returned as the TimerTask, so cancelling it stops that scheduled
		 * run.
		 */
		TimerTask getTimerTask() {
			return databaseTriggerTask;
		}

		@Override
		public int hashCode() {
			return databaseTriggerTask.getTask().hashCode();
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof RelateObject)) {
				return false;
			}
			RelateObject relate = (RelateObject) o;
			return getTask().equals(relate.getTask());
		}
	}

	public synchronized void addTask(DatabaseTriggerTask task, Timer timer) {
		String owner = task.getTask().getOwner();
		RelateObject relate = new RelateObject(owner, task);
		super.addTask(task.getTask());
		relateMap.put(task.getTask(), relate);
		timerMap.put(task.getTask(), timer);
	}

	/**
	 * Returns true only when the base class removed the task and this manager also held a relation
	 * for it; otherwise it returns false.
	 */
	public synchronized boolean removeTask(Task task) {
		boolean judge = super.removeTask(task);
		if (judge) {
			boolean judgeTimer = false;
			// remove from relateMap
			RelateObject relate = relateMap.get(task);
			if (relate != null) {
				TimerTask timerTask = relate.getTimerTask();
				judgeTimer = true;
				timerTask.cancel();
				relateMap.remove(task);
				// The Timer itself is cancelled as well, which ends its background thread and not
				// just this one task.
				Timer timer = timerMap.remove(task);
				if (timer != null) {
					timer.cancel();
				}
			}
			return judgeTimer;
		} else {
			return false;
		}
	}

	public synchronized void replaceTask(Task oldTask, Task newTask) {
		this.removeTask(oldTask);
		this.addTask(newTask);
	}

	public synchronized void cancelAll() {
		if (!timerMap.isEmpty()) {
			Collection<Timer> values = timerMap.values();
			Iterator<Timer> itr = values.iterator();
			while (itr.hasNext()) {
				Timer timer = itr.next();
				timer.cancel();
			}
		}
	}

	public synchronized void clear() {
		// Keys are copied first because removeTask deletes from relateMap, and iterating the live
		// key set while doing so would throw ConcurrentModificationException.
		List<Task> tasks = new ArrayList<Task>(relateMap.keySet());
		for (Task task : tasks) {
			removeTask(task);
		}
		super.clear();
	}
}
