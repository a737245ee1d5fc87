/*
 * Holds the outcome of one background script run and lets other threads block until it is ready.
 * Either setter records its value, marks the run finished and wakes all waiters under one mutex.
 * The getters wait on that mutex until the flag is set.
 */
package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

public class AsyncScriptRunnerResult {

	private final Object mutex = new Object();
	private final ScriptRunnerParam param;
	private ScriptRunnerResult result;
	private Throwable throwable;
	private boolean isFinished = false;

	public AsyncScriptRunnerResult(ScriptRunnerParam param) {
		this.param = param;
	}

	public ScriptRunnerParam getScriptRunnerParam() {
		return this.param;
	}

	public boolean isFinished() {
		synchronized (this.mutex) {
			return this.isFinished;
		}
	}

	public ScriptRunnerResult getResult() {
		synchronized (this.mutex) {
			// Loops rather than waiting once, so a spurious wakeup or an interrupt (printed, then
			// ignored) just waits again. It returns only after setResult or setThrowable has run.
			while (this.isFinished == false) {
				try { this.mutex.wait(); } catch (InterruptedException e) {
					// Ignore.
					e.printStackTrace();
				}
			}
			return this.result;
		}
	}

	public void setResult(ScriptRunnerResult result) {
		synchronized (this.mutex) {
			this.result = result;
			this.isFinished = true;
			this.mutex.notifyAll();
		}
	}

	public Throwable getThrowable() {
		synchronized (this.mutex) {
			while (this.isFinished == false) {
				try { this.mutex.wait(); } catch (InterruptedException e) {
					// Ignore.
					e.printStackTrace();
				}
			}
			return this.throwable;
		}
	}

	public void setThrowable(Throwable throwable) {
		synchronized (this.mutex) {
			this.throwable = throwable;
			this.isFinished = true;
			this.mutex.notifyAll();
		}
	}

}
