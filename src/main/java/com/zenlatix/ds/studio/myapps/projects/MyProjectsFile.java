package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.studio.common.explorer.StudioFile;

/**
 * A project folder in the user's project list, shared with other users or not.
 */
public class MyProjectsFile extends StudioFile {

	private final boolean shared;

	public MyProjectsFile(String absolutePath, String owner, boolean shared) {
		super(absolutePath, owner, true);
		this.shared = shared;
	}

	public boolean isShared() {
		return shared;
	}
}
