package com.zenlatix.ds.common.launch;

import java.io.Serializable;

/**
 * A process started by the launch manager: its state and the lines it writes, in the order
 * written.
 */
public interface LaunchProcess {

	/** One line the process wrote to its standard output or error. */
	class Log implements Serializable {

		private static final long serialVersionUID = 1L;

		private final boolean stdout;
		private final String message;

		public Log(boolean stdout, String message) {
			this.stdout = stdout;
			this.message = message;
		}

		public boolean isStdout() {
			return stdout;
		}

		public String getMessage() {
			return message;
		}
	}

	/** Waits for the process to end, at most millis milliseconds. */
	void waitFor(long millis) throws Exception;

	boolean isActive() throws Exception;

	boolean hasMoreLogs() throws Exception;

	Log nextLog() throws Exception;

	int getExitValue() throws Exception;
}
