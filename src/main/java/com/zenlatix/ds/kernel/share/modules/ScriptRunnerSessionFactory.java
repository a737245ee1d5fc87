package com.zenlatix.ds.kernel.share.modules;

/**
 * The script runner session factory under its older name.
 */
public interface ScriptRunnerSessionFactory extends com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory {

	ScriptRunnerSession newSession(String user, char[] password, String description) throws Exception;
}
