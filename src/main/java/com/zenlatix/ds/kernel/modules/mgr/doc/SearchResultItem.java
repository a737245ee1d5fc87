/*
 * Immutable search hit holding a help page title, its file path and a score.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

public class SearchResultItem {
	private final String title;

	private final String file;
	
	/**
	 * Count of matching terms set by HelpSearchService, not a Lucene score.
	 */
	private final int score;

	public SearchResultItem(String title, String file, int score) {
		this.title = title;
		this.file = file;
		this.score = score;
	}

	public String getTitle() {
		return this.title;
	}

	public String getFile() {
		return this.file;
	}

	public int getScore() {
		return score;
	}

	public String toString() {
		return score + " " + title + " " + file;
	}
}
