/*
 * Runs script parameters for one user through the container, either waiting for the result or
 * queued with a result handler. Both paths go through run. It refuses work after close and fills
 * in a default description. When a session manager exists, run executes inside that manager's
 * session so the container also receives the platform user; without one it passes null. The closed
 * and observer fields are volatile so that close and setObserver are seen by other threads.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;

/**
 * A logged-in user's session on the container. Runs are owned by the user; a queued run reports
 * its end to the observer set at the time it was queued. Closing logs the user out.
 */
class ScriptRunnerSessionImpl implements com.zenlatix.ds.kernel.share.modules.ScriptRunnerSession {

	private final ScriptRunnerContainerImpl container;
	private final DataSpiderSessionManager sessionManager;
	private final String sessionID;
	private final String user;
	private final String description;
	private volatile ScriptRunnerSessionObserver observer;
	private volatile boolean closed;

	ScriptRunnerSessionImpl(ScriptRunnerContainerImpl container, DataSpiderSessionManager sessionManager,
			String sessionID, String user, String description) {
		this.container = container;
		this.sessionManager = sessionManager;
		this.sessionID = sessionID;
		this.user = user;
		this.description = description;
	}

	public ScriptRunnerResult execute(ScriptRunnerParam param) throws Exception {
		return run(param, null);
	}

	public String enqueue(ScriptRunnerParam param) throws Exception {
		// Read once here, so a later setObserver does not redirect this run's report; a null
		// observer means the end result is dropped.
		final ScriptRunnerSessionObserver o = this.observer;
		return run(param, new ScriptRunnerContainerImpl.ResultHandler() {
			public void executionEnd(ScriptRunnerResult result) {
				if (o != null) {
					o.executionEnd(result);
				}
			}
		}).getExecutionID();
	}

	/**
	 * execute passes a null handler and returns the result itself; enqueue passes a handler and
	 * keeps only the execution ID.
	 */
	private ScriptRunnerResult run(final ScriptRunnerParam param, final ScriptRunnerContainerImpl.ResultHandler handler) throws Exception {
		if (closed) {
			throw new ScriptRunnerException(Messages.getString("ScriptRunnerSession.closed"));
		}
		// An existing DESCRIPTION is kept; this only fills a missing one, and it changes the
		// caller's param object.
		if (param.getOption().getString("DESCRIPTION") == null) {
			param.getOption().setString("DESCRIPTION", description);
		}
		if (sessionManager == null) {
			return container.execute(param, user, null, handler);
		}
		return sessionManager.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return container.execute(param, user, sessionManager.getSession().getDSUser(), handler);
			}
		});
	}

	public void setObserver(ScriptRunnerSessionObserver observer) {
		this.observer = observer;
	}

	public void close() throws ScriptRunnerException {
		if (closed) {
			return;
		}
		// Set before the logout, so a repeated close returns at once and new runs are refused even
		// if the logout below throws.
		closed = true;
		if (sessionManager != null) {
			try {
				// Only the session itself may log out.
				sessionManager.doWithSession(sessionID, new DataSpiderSessionManager.Action() {
					public Object run() throws Exception {
						sessionManager.logout(sessionID);
						return null;
					}
				});
			} catch (Exception e) {
				throw new ScriptRunnerException(e);
			}
		}
	}
}
