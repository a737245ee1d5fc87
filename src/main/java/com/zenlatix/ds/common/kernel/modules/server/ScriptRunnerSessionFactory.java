package com.zenlatix.ds.common.kernel.modules.server;

/**
 * Opens script runner sessions for a user.
 */
public interface ScriptRunnerSessionFactory {

	ScriptRunnerSession newSession(String user, char[] password, String description) throws Exception;
}
