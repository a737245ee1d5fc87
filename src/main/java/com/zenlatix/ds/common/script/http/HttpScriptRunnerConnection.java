/*
 * Wraps an HttpProxy as a ScriptRunnerConnection. Blocking calls go straight to the proxy, and
 * asynchronous ones go to AsyncHttpProxy on a new thread. The no-handler form of executeAsync
 * returns an AsyncScriptRunnerResult, which a private handler fills in when the thread finishes.
 * close logs out and clears the proxy, after which execute refuses to run.
 */
package com.zenlatix.ds.common.script.http;

import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.AsyncScriptRunnerResult;
import com.zenlatix.ds.common.script.runner.AsyncScriptRunnerResultHandler;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.script.runner.ScriptRunnerLogger;

import java.io.IOException;

class HttpScriptRunnerConnection implements ScriptRunnerConnection {

	/**
	 * Null marks the connection as closed: close sets it and execute checks it.
	 */
	private HttpProxy proxy;
	private ScriptRunnerLogger logger;

	HttpScriptRunnerConnection(HttpProxy proxy, ScriptRunnerLogger logger) {
		this.proxy = proxy;
		this.logger = logger;
	}

	@Override
	public ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException {
		if (this.proxy == null)
			throw new IllegalStateException("ScriptRunnerConnection is already closed.");
		return this.proxy.execute(param);
	}

	@Override
	public void close() throws IOException, ScriptRunnerException {
		if (this.proxy != null) {
			try {
				this.proxy.logout();
			} finally {
				// Cleared in finally, so the connection counts as closed even when logout throws,
				// and a second close does nothing.
				this.proxy = null;
				this.logger = null;
			}
		}
	}

	@Override
	public AsyncScriptRunnerResult executeAsync(ScriptRunnerParam param) throws IOException, ScriptRunnerException {
		AsyncScriptRunnerResult async = new AsyncScriptRunnerResult(param);
		executeAsync(param, new DefaultAsyncScriptRunnerResultHandler(async));
		return async;
	}
	
	@Override
	public void executeAsync(ScriptRunnerParam param, AsyncScriptRunnerResultHandler handler) throws IOException, ScriptRunnerException {
		// After close the proxy is null, so the worker thread's call throws and the handler
		// receives the throwable through onFailed.
		new AsyncHttpProxy(this.proxy).execute(param, handler);
	}

	private static class DefaultAsyncScriptRunnerResultHandler implements	AsyncScriptRunnerResultHandler {

		private final AsyncScriptRunnerResult asyncResult;

		private DefaultAsyncScriptRunnerResultHandler(AsyncScriptRunnerResult asyncResult) {
			this.asyncResult = asyncResult;
		}

		@Override
		public void onSucceeded(ScriptRunnerParam param, ScriptRunnerResult result) {
			this.asyncResult.setResult(result);
		}

		@Override
		public void onFailed(ScriptRunnerParam param, Throwable throwable) {
			this.asyncResult.setThrowable(throwable);
		}
	}
}
