/*
 * Keeps a tree of mount entries keyed by path segment, each level a map guarded by its own lock.
 * Insertion walks the path segment by segment, creating directory nodes for missing segments and
 * handing the shorter path to the child. Removal walks the same way and drops directory nodes that
 * are left empty on the way back up.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.Assert;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class MountedDirectory implements Mountable {

	/**
	 * Maps one path segment to its child Mountable and is read and written under mutex.
	 */
	private final Map entries = new HashMap();

	private final Object mutex = new Object();

	public boolean isManager() {
		return false;
	}

    public Mountable getEntryFor(String name) {
    	Assert.notNullNorBlank(name, "EntryName");
    	synchronized(mutex) {
    		return (Mountable) entries.get(name);
    	}
    }

    public void putEntryFor(String[] path, Mountable mountable) {
    	Assert.notNull(path, "FilePath");
    	Assert.greaterThan(0, path.length, "Path.length");
    	Assert.notNull(mountable, "Mountable");
    	synchronized(mutex) {
    		if (path.length == 1) {
        		entries.put(path[0], mountable);
    		} else {
        		// An existing entry of any Mountable type receives the rest of the path, not only
        		// a directory.
        		Mountable entry = (Mountable) entries.get(path[0]);
	    		if (entry == null) {
	    			entry = new MountedDirectory();
	    			entries.put(path[0], entry);
	    		}
	    		// Drops the first segment, so {"a","b","c"} becomes {"b","c"} for the child.
	    		String[] restPath = new String[path.length - 1];
	    		System.arraycopy(path, 1, restPath, 0, restPath.length);
	    		entry.putEntryFor(restPath, mountable);
    		}
    	}
    }

    public Set keySet() {
    	Set defensiveCopy;
    	synchronized(mutex) {
    		defensiveCopy = new HashSet();
    		defensiveCopy.addAll(entries.keySet());
    	}
    	// Callers can iterate the copy without holding the lock and do not see later changes.
    	return defensiveCopy;
    }

    public boolean isEmpty() {
		return entries.isEmpty();
	}

    public Mountable removeEntryFor(String[] path) {
    	Assert.notNull(path, "FilePath");
    	Assert.greaterThan(0, path.length, "Path.length");
    	synchronized(mutex) {
	    	if (path.length == 1) {
	        	Mountable ret = (Mountable) entries.get(path[0]);
	    		// A manager is removed whatever it holds. Any other entry is removed only when
	    		// empty; otherwise it stays and null is returned.
	    		if (ret instanceof FileSystemManager) {
	    			return (Mountable) entries.remove(path[0]);
	    		} else if (ret != null && ret.isEmpty()) {
	    			return (Mountable) entries.remove(path[0]);
	    		}
	    	} else {
	    		Mountable entry = (Mountable) entries.get(path[0]);
	    		if (entry == null) {
	    			return null;
	    		}
	    		String[] restPath = new String[path.length - 1];
	    		System.arraycopy(path, 1, restPath, 0, restPath.length);
	    		// For example, if {"a","b"} is removed and "a" held only "b", then "b" goes and
	    		// "a" is pruned below.
	    		Mountable ret = entry.removeEntryFor(restPath);
	    		// Prune the intermediate directory once it has become empty
	    		if (ret != null && entry instanceof MountedDirectory && ((MountedDirectory) entry).isEmpty()) {
	    			entries.remove(path[0]);
	    		}
	    		return ret;
	    	}
    	}
    	return null;
    }

}
