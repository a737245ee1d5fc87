package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import com.zenlatix.ds.accesslog.AccessLogAspect;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderAccessLogManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

/**
 * {@code DataSpiderAccessLogManager} has the responsibility to provide the some
 * utility methods of access log.
 *
 */
public class DataSpiderAccessLogManagerImpl implements DataSpiderAccessLogManager, ModuleComponent {

	private ModuleContext context;

	private DataSpiderSessionManager sessionManager;

	private AccessLogger logger;

	/**
	 * Set {@link ModuleContext} object.
	 * 
	 * @param context
	 *            the {@link ModuleContext}
	 * @throws Exception
	 *             if an error occurred
	 */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
		// Every log overload dereferences logger, so it must be set before any log call can reach
		// this manager.
		initLogger(Res.accesslog());
		AccessLogAspect.configure(context, this);
	}

	/**
	 * Initialize
	 * 
	 * @throws Exception
	 *             if an error occurred
	 */
	public void init() throws Exception {
		// sessionManager stays null until init runs. Before then, the session-based log writes
		// nothing.
		sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
	}

	/**
	 * Destroy
	 * 
	 * @throws Exception
	 *             if an error occurred
	 */
	public void destroy() throws Exception {
	}

	public void log(String targetName, String operationName, Object... message) {
		// Cheap checks come first, so no session lookup happens when access logging is off.
		if (sessionManager == null || !logger.isAccessLogEnabled()) {
			return;
		}
		Session session = sessionManager.getSession();
		logger.log(session, targetName, operationName, message);
	}

	public void log(SessionInfo sessionInfo, String targetName, String operationName, Object... message) {
		// These overloads need no session manager and work before init, but still require the
		// logger to be set.
		if (!logger.isAccessLogEnabled()) {
			return;
		}
		logger.log(sessionInfo, targetName, operationName, message);
	}

	public void log(String userName, String remoteHost, String description, String targetName, String operationName,
			String message) {
		if (!logger.isAccessLogEnabled()) {
			return;
		}
		// The single String is passed as a one-element varargs array.
		logger.log(userName, remoteHost, description, targetName, operationName, message);
	}

	/**
	 * Initialize the {@code logger}.
	 * 
	 * @param loggingContext
	 *            the {@code LoggingContext}, generally, uses
	 *            {@code Res.accesslog()}.
	 */
	public void initLogger(LoggingContext loggingContext) {
		// Replaces any existing logger. Later calls use the new context.
		logger = new AccessLogger(loggingContext);
	}

}
