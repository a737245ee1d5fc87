/*
 * Extends UserTaskManager to remember which SapTriggerTask wraps each registered Task, so a Task
 * handed back by the base manager can be mapped to its JMS-bound wrapper. Pairs are kept in a set
 * whose equality and hash delegate to the wrapped Task, so there is at most one pair per equal
 * task. All access is synchronized on this manager, and removal drops the pair before the base
 * task.
 */
package com.zenlatix.ds.trigger.sap;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.UserTaskManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings("unchecked")
class SapTriggerUserTaskManager extends UserTaskManager {
	private Set<RelateObject> relateSet;
	
	public SapTriggerUserTaskManager() {
		relateSet = new HashSet<RelateObject>();
	}

	/**
	 * The pair is built first, so a task with a null owner fails the assertion before the base
	 * manager is changed. If super.addTask throws, no pair is recorded.
	 */
	public synchronized void addTask(SapTriggerTask sapTriggerTask) throws Exception {
		String owner = sapTriggerTask.getTask().getOwner();
		RelateObject relate = new RelateObject(owner, sapTriggerTask);
		
		super.addTask(sapTriggerTask.getTask());
		relateSet.add(relate);
	}
	
	public synchronized boolean removeTask(Task task) {
		RelateObject relate = search(task);
		// When no pair exists, search returns null and removing null from the set has no effect,
		// so the base removal still runs.
		relateSet.remove(relate);

		return super.removeTask(task);
	}

	synchronized SapTriggerTask getSapTriggerTask(Task task) {
		RelateObject relate = search(task);
		if(relate != null) return relate.getSapTriggerTask();
		return null;
	}
	
	/**
	 * A linear scan comparing each pair's Task with equals, consistent with RelateObject.equals;
	 * it returns the first match or null.
	 */
	synchronized RelateObject search(Task task) {
		Iterator i = relateSet.iterator();
		while(i.hasNext()) {
			RelateObject relate = (RelateObject)i.next();
			if(relate.getTask().equals(task)) return relate;
		}
		
		return null;
	}

	private class RelateObject {
		private String user;
		private SapTriggerTask sapTriggerTask;
		
		RelateObject(String user, SapTriggerTask sapTriggerTask) {
			Assert.notNull(user, "user");
			Assert.notNull(sapTriggerTask, "sapTriggerTask");
			
			this.user = user;
			this.sapTriggerTask = sapTriggerTask;
		}
		
		String getUser() {
			return user;
		}
		
		SapTriggerTask getSapTriggerTask() {
			return sapTriggerTask;
		}
		
		Task getTask() {
			return sapTriggerTask.getTask();
		}
		
		/**
		 * Hash and equality both use the wrapped Task, so two wrappers around equal tasks count as
		 * one entry in the set.
		 */
		public int hashCode() {
			return sapTriggerTask.getTask().hashCode();
		}
		
		public boolean equals(Object o) {
			if(o instanceof RelateObject == false)
				return false;
			
			RelateObject relate = (RelateObject)o;
			return getTask().equals(relate.getTask());
		}
	}
}
