/*
 * Contract for running scripts over a connection, blocking or asynchronously, and for closing it.
 * The asynchronous forms either return an AsyncScriptRunnerResult to wait on or report to a
 * supplied handler.
 */
package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

import java.io.IOException;

public interface ScriptRunnerConnection {

	ScriptRunnerResult execute(ScriptRunnerParam param)
			throws IOException, ScriptRunnerException;

	void close() throws IOException, ScriptRunnerException;

	AsyncScriptRunnerResult executeAsync(ScriptRunnerParam param) throws IOException, ScriptRunnerException;

	void executeAsync(ScriptRunnerParam param, AsyncScriptRunnerResultHandler handler) throws IOException, ScriptRunnerException;

}
