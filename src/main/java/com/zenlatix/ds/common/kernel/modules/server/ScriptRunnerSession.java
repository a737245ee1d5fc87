package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

/**
 * A logged-in user's line to the script runner: runs scripts now, or queues them and reports the
 * end to the observer.
 */
public interface ScriptRunnerSession {

	ScriptRunnerResult execute(ScriptRunnerParam param) throws Exception;

	/**
	 * Starts the run in the background and returns its execution ID.
	 */
	String enqueue(ScriptRunnerParam param) throws Exception;

	void setObserver(ScriptRunnerSessionObserver observer);

	void close() throws ScriptRunnerException;
}
