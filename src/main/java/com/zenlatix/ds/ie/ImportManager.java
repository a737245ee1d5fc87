package com.zenlatix.ds.ie;

/**
 * Imports an export archive into the server.
 */
public interface ImportManager {

	/**
	 * Runs the import and returns the same info with its messages.
	 */
	ImportInfo executeImport(ImportInfo info);
}
