/*
 * Action constraint for a text preview button that holds the file's path and the name of the
 * character set to read it with. Both are plain values that are stored and returned, and both are
 * null until set.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Shows the beginning of a text file in the given character set.
 */
public class TextPreviewerConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String currentCharset;
	private String filePath;

	public String getCurrentCharset() {
		return currentCharset;
	}

	public void setCurrentCharset(String currentCharset) {
		this.currentCharset = currentCharset;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
