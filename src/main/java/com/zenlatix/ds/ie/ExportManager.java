package com.zenlatix.ds.ie;

/**
 * Exports server items into a zip archive under the server's /tmp.
 */
public interface ExportManager {

	/**
	 * Runs the export and returns the same info with messages and the archive's server path.
	 */
	ExportInfo executeExport(ExportInfo exportInfo);
}
