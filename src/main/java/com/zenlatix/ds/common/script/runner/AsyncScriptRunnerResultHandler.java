/*
 * Callback for an asynchronous script run: onSucceeded receives the result, onFailed the
 * throwable, both alongside the param.
 */
package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

public interface AsyncScriptRunnerResultHandler {

	public void onSucceeded(ScriptRunnerParam param, ScriptRunnerResult result);

	public void onFailed(ScriptRunnerParam param, Throwable throwable);

}
