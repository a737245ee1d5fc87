package com.zenlatix.ds.studio.fo.chooser;

/**
 * The file chosen in a server file chooser.
 */
public class SelectionResult {

	private final String selectedFileAbsolutePath;

	public SelectionResult(String selectedFileAbsolutePath) {
		this.selectedFileAbsolutePath = selectedFileAbsolutePath;
	}

	public String getSelectedFileAbsolutePath() {
		return selectedFileAbsolutePath;
	}
}
