package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * Servers that answer a listing of an empty directory or of an unmatched wildcard with an error
 * reply (450/550 "No files found", "No such file or directory") instead of an empty listing.
 */
final class FTPWorkaround {

	private FTPWorkaround() {
	}

	/**
	 * @return true when the error of a name listing only says that nothing matched
	 */
	static boolean canIgnoreFTPExceptionForNLST(Exception e, LoggingContext log) {
		String message = e.getMessage();
		if (message == null) {
			return false;
		}
		String m = message.toLowerCase();
		boolean ignore = m.contains("no files found") || m.contains("no such file") || m.contains("not found")
				|| m.contains("file not exist");
		if (ignore && log != null && log.isDebugEnabled()) {
			log.debug("Empty listing reported as an error: " + message);
		}
		return ignore;
	}
}
