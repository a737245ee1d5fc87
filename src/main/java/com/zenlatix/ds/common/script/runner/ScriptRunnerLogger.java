package com.zenlatix.ds.common.script.runner;

/**
 * Receives the messages of a script runner connection.
 */
public interface ScriptRunnerLogger {
}
