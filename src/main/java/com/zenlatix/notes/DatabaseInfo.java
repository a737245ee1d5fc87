package com.zenlatix.notes;

/**
 * The title and file path of a database of a server.
 */
public class DatabaseInfo {

	public String title;

	public String path;

	public DatabaseInfo(String title, String path) {
		this.title = title;
		this.path = path;
	}
}
