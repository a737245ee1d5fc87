/*
 * Tracks SapTriggerTask listeners alongside the base manager's tasks. Each is wrapped in a
 * RelateObject whose identity is its task, so a plain Task can be mapped back to its listener. All
 * access goes through methods synchronized on this manager.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.share.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.Task;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class SapTriggerUserTaskManager extends UserTaskManager {
	private Set<RelateObject> relateSet = new HashSet<RelateObject>();

	/**
	 * The owner must be non-null, or RelateObject's assertion rejects it after the base add has
	 * already run.
	 */
	public synchronized void addTask(SapTriggerTask sapTriggerTask) throws Exception {
		
		String owner = sapTriggerTask.getTask().getOwner();
		RelateObject relate = new RelateObject(owner, sapTriggerTask);
		super.addTask(sapTriggerTask.getTask());
		relateSet.add(relate);
	}
	
	/**
	 * A task with no listener yields a null search result; removing null from the set just returns
	 * false.
	 */
	@Override
	public synchronized boolean removeTask(Task task) {
		RelateObject relate = search(task);
		relateSet.remove(relate);
		return super.removeTask(task);
	}
	
	synchronized SapTriggerTask getSapTriggerTask(Task task) {
		RelateObject relate = search(task);
		if(relate != null) {
			return relate.getSapTriggerTask();
		}
		return null;
	}
	
	/**
	 * Linear scan comparing tasks with equals; returns null when none matches.
	 */
	synchronized RelateObject search(Task task) {
		Iterator<RelateObject> i = relateSet.iterator();
		while(i.hasNext()) {
			RelateObject relate = i.next();
			if(relate.getTask().equals(task))
				return relate;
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
		 * Hash and equality both use the wrapped task, so a second listener for an equal task is
		 * not added to the HashSet; the first one stays.
		 */
		@Override
		public int hashCode() {
			return sapTriggerTask.getTask().hashCode();
		}
		
		@Override
		public boolean equals(Object o) {
			if(!(o instanceof RelateObject)) return false;
			
			RelateObject relate = (RelateObject)o;
			
			return getTask().equals(relate.getTask());
		}
	}
}
