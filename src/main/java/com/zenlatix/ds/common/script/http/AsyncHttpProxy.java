/*
 * Runs a script through an HttpProxy on a fresh thread and reports the outcome to a handler.
 * execute returns as soon as the thread starts.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.AsyncScriptRunnerResultHandler;

import java.io.IOException;

public class AsyncHttpProxy {

	private final HttpProxy proxy;

	AsyncHttpProxy(HttpProxy proxy) {
		this.proxy = proxy;
	}

	void execute(
			final ScriptRunnerParam param,
			final AsyncScriptRunnerResultHandler handler) throws IOException, ScriptRunnerException
	{
		// Only IOException and ScriptRunnerException are caught here. Any other throwable, even
		// one from the handler's own callbacks, goes to the uncaught-exception handler below,
		// which also calls onFailed.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ScriptRunnerResult result = proxy.execute(param);
					handler.onSucceeded(param, result);
				} catch (IOException e) {
					handler.onFailed(param, e);
				} catch (ScriptRunnerException e) {
					handler.onFailed(param, e);
				}
			}
		});
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handler.onFailed(param, e);
			}
		});
		thread.start();
	}
}
