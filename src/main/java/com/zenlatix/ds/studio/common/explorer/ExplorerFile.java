/*
 * Adapts one server file object to the StudioFile interface, answering each query from the wrapped
 * file.
 */
package com.zenlatix.ds.studio.common.explorer;

import com.zenlatix.ds.common.io.DSFile;

/**
 * A file of the server file system read through the file manager.
 */
public class ExplorerFile implements StudioFile {

	private final DSFile file;

	public ExplorerFile(DSFile file) {
		this.file = file;
	}

	public DSFile getDSFile() {
		return file;
	}

	public String getAbsolutePath() {
		return file.getAbsolutePath();
	}

	public String getName() {
		return file.getName();
	}

	public String getOwner() {
		return file.getOwner();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public int compareTo(Object o) {
		// The argument is cast, so comparing with anything other than an ExplorerFile throws
		// ClassCastException; the order is that of the wrapped files.
		return file.compareTo(((ExplorerFile) o).file);
	}

	public String toString() {
		return getName();
	}
}
