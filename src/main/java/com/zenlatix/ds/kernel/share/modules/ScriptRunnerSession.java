package com.zenlatix.ds.kernel.share.modules;

/**
 * The script runner session under its older name.
 */
public interface ScriptRunnerSession extends com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession {
}
