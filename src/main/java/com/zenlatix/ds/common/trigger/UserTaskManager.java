/*
 * Indexes tasks in memory by owner name, one set per owner. Every method locks the instance, so
 * calls from several threads are serialized. Lookups go through getAllTasks: a root user sees the
 * union of all owners' tasks, and any other user sees only the set filed under their own name.
 */
package com.zenlatix.ds.common.trigger;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserTaskManager {

	private Map<String, Set> userTaskMap = new HashMap<String, Set>();

    public synchronized void addTask(Task task) {
    	Assert.notNull(task, "task");

        String owner = task.getOwner();
        Set<Task> taskSet = userTaskMap.get(owner);
        if (taskSet == null) {
        	taskSet = new HashSet<Task>();
        	userTaskMap.put(owner, taskSet);
        }
        // HashSet.add keeps an already stored equal task, so the new instance is not swapped in.
        taskSet.add(task);
    }

    public synchronized boolean removeTask(Task task) {
    	Assert.notNull(task, "task");

    	String owner = task.getOwner();
    	Set<Task> taskSet = userTaskMap.get(owner);
    	if (taskSet == null) {
    		return false;
    	}
    	return taskSet.remove(task);
    }

    public synchronized void replaceTask(Task oldTask, Task newTask) {
    	// Each task is filed under its own owner, so a replacement can move a task between owners;
    	// whether the old task was found is ignored.
    	removeTask(oldTask);
    	addTask(newTask);
    }

    public synchronized Task[] getAllTasks(DSUser user) {
        Assert.notNull(user, "user");
    	if (user.isRoot()) {
    		return getAllTasksAsRoot();
    	}
        Set<Task> taskSet = userTaskMap.get(user.getName());
        if (taskSet == null) {
            return new Task[0];
        }
        return taskSet.toArray(new Task[0]);
    }

    public synchronized Task[] getAllTasksAsRoot() {
    	// A fresh set merges every owner's tasks, so equal tasks appear only once in the returned
    	// array.
    	Set<Task> rootTaskSet = new HashSet<Task>();
    	for (Iterator<String> i = userTaskMap.keySet().iterator(); i.hasNext();) {
    		String user = i.next();
    		Set<Task> taskSet = userTaskMap.get(user);
    		for (Task task:taskSet) {
    			rootTaskSet.add(task);
    		}
    	}
    	return rootTaskSet.toArray(new Task[0]);
    }

    public synchronized boolean contains(DSUser user, Task task) {
        for (Task registeredTask : getAllTasks(user)) {
            if (registeredTask.equals(task)) {
                return true;
            }
        }
        return false;
    }

    public synchronized Task getTask(DSUser user, String taskId) {
        for (Task registeredTask : getAllTasks(user)) {
            if (registeredTask.getTaskId().equals(taskId)) {
                return registeredTask;
            }
        }
        return null;
    }

    /**
     * Forgets every task of every user.
     */
    public synchronized void clear() {
        userTaskMap.clear();
    }

    /**
     * Returns the stored instance equal to the argument, which need not be the same object;
     * returns null if the user cannot see such a task.
     */
    public synchronized Task getRegisteredTask(DSUser user, Task task) {
        for (Task registeredTask : getAllTasks(user)) {
            if (registeredTask.equals(task)) {
                return registeredTask;
            }
        }
        return null;
    }
}
