package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.script.ScriptRunnerResult;

/**
 * Told when a run queued through a session ends.
 */
public interface ScriptRunnerSessionObserver {

	void executionEnd(ScriptRunnerResult result);
}
