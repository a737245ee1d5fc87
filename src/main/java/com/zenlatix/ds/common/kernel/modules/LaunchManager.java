package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.launch.LaunchProcess;

import java.io.File;

/**
 * Runs external commands on the server. The output lines of a process are kept for the caller
 * (LaunchProcess.nextLog) and logged at the given levels (LogLevel names, null for none).
 */
public interface LaunchManager {

	LaunchProcess exec(String[] cmdarray, File dir, String stdoutLogLevel, String stderrLogLevel) throws Exception;

	/**
	 * @param envp the whole environment of the process, as name=value
	 */
	LaunchProcess exec(String[] cmdarray, File dir, String[] envp, String stdoutLogLevel, String stderrLogLevel)
			throws Exception;
}
