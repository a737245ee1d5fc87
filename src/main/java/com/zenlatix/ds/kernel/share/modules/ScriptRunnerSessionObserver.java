package com.zenlatix.ds.kernel.share.modules;

/**
 * The script runner session observer under its older name.
 */
public interface ScriptRunnerSessionObserver extends com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver {
}
