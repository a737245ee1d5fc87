/*
 * Text-field constraint for a file path that adds settings for its browse button: accepted
 * extensions with a description, the button's shortcut, a local-file flag and a selection mode.
 * Each value is only stored and returned, and the extensions array is kept as passed, not copied.
 */
package com.zenlatix.ds.common.spi.constraint;

/**
 * A text field for a file path, with a browse button.
 */
public class FileInputFillin extends Fillin {

	private static final long serialVersionUID = 1L;

	private String[] fileExtensions;
	private String fileDescription;
	private String browseButtonShortcut;
	private boolean localFile;
	/**
	 * An int that stays 0 until it is set; nothing here gives its values a meaning.
	 */
	private int fileSelectionMode;

	public String[] getFileExtensions() {
		return fileExtensions;
	}

	public void setFileExtensions(String[] fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

	public String getBrowseButtonShortcut() {
		return browseButtonShortcut;
	}

	public void setBrowseButtonShortcut(String browseButtonShortcut) {
		this.browseButtonShortcut = browseButtonShortcut;
	}

	public boolean isLocalFile() {
		return localFile;
	}

	public void setLocalFile(boolean localFile) {
		this.localFile = localFile;
	}

	public int getFileSelectionMode() {
		return fileSelectionMode;
	}

	public void setFileSelectionMode(int fileSelectionMode) {
		this.fileSelectionMode = fileSelectionMode;
	}
}
