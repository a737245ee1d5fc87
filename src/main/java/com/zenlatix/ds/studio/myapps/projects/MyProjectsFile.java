/*
 * Describes one project folder by its absolute path, owner and shared flag, as a StudioFile that
 * always reports being a directory.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.studio.common.explorer.StudioFile;

/**
 * A project folder in the user's project list, shared with other users or not.
 */
public class MyProjectsFile implements StudioFile {

	private final String absolutePath;

	private final String owner;

	private final boolean shared;

	public MyProjectsFile(String absolutePath, String owner, boolean shared) {
		this.absolutePath = absolutePath;
		this.owner = owner;
		this.shared = shared;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public String getName() {
		// Takes what follows the last '/', so "/a/b" gives "b"; a path without '/' is returned
		// whole, because lastIndexOf gives -1.
		return absolutePath.substring(absolutePath.lastIndexOf('/') + 1);
	}

	public String getOwner() {
		return owner;
	}

	public boolean isDirectory() {
		return true;
	}

	public boolean isShared() {
		return shared;
	}

	public int compareTo(Object o) {
		// Orders by absolute path only, and o must be a StudioFile or the cast throws.
		return absolutePath.compareTo(((StudioFile) o).getAbsolutePath());
	}

	public String toString() {
		return getName();
	}
}
