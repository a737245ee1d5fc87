package com.zenlatix.ds.studio.common.explorer;

/**
 * A file or folder of the server file system as the Studio explorer lists it: its absolute path
 * ("/" separated), its owner and whether it is a folder.
 */
public class StudioFile {

	private final String absolutePath;

	private final String owner;

	private final boolean directory;

	public StudioFile(String absolutePath, String owner, boolean directory) {
		this.absolutePath = absolutePath;
		this.owner = owner;
		this.directory = directory;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	/** The last part of the path; "/" for the root. */
	public String getName() {
		int i = absolutePath.lastIndexOf('/');
		return i < 0 || absolutePath.length() == 1 ? absolutePath : absolutePath.substring(i + 1);
	}

	public String getOwner() {
		return owner;
	}

	public boolean isDirectory() {
		return directory;
	}

	public String toString() {
		return getName();
	}
}
