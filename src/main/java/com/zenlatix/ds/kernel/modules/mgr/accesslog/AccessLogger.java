package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import com.zenlatix.ds.accesslog.AccessLogUtil;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;

import java.lang.reflect.Method;

/**
 * The logger for access logs.
 *
 */
class AccessLogger {

	private final LoggingContext loggingContext;

	/**
	 * Constructor
	 * 
	 * @param loggingContext
	 *            the {@link LoggingContext} object
	 */
	public AccessLogger(LoggingContext loggingContext) {
		this.loggingContext = loggingContext;
	}

	/**
	 * Print an access log.
	 * 
	 * @param session
	 *            the {@link Session} object
	 * @param targetName
	 *            the target name
	 * @param operationName
	 *            the operation name
	 * @param message
	 *            the message
	 */
	void log(Session session, String targetName, String operationName, Object... message) {
		// A null session writes nothing at all, rather than an entry with an empty user field.
		if (session == null) {
			return;
		}
		String userName = session.getUserName();
		String remoteHost = null;
		String description = null;
		// Both lookups must succeed before anything is written; if either method is missing, the
		// whole entry is dropped.
		try {
			remoteHost = getRemoteHost(session);
			description = getDescription(session);
		} catch (NoSuchMethodException e) {
			// sessions whose class does not declare these methods are not logged
			return;
		}
		log(userName, remoteHost, description, targetName, operationName, message);
	}

	/**
	 * Print an access log.
	 * 
	 * @param sessionInfo
	 *            the {@link SessionInfo} object
	 * @param targetName
	 *            the target name
	 * @param operationName
	 *            the operation name
	 * @param message
	 *            the message
	 */
	void log(SessionInfo sessionInfo, String targetName, String operationName, Object... message) {
		if (sessionInfo == null) {
			return;
		}
		log(sessionInfo.getUserName(), sessionInfo.getHost(), sessionInfo.getDescription(), targetName,
				operationName, message);
	}

	/**
	 * Print an access log.
	 * 
	 * @param userName
	 *            the user name
	 * @param remoteHost
	 *            the remote host name
	 * @param description
	 *            the description
	 * @param targetName
	 *            the target name
	 * @param operationName
	 *            the operation name
	 * @param message
	 *            the message
	 */
	void log(String userName, String remoteHost, String description, String targetName, String operationName,
			Object... message) {
		// Six fields separated by '|', with null written as an empty field. For example, user "u",
		// null host, description "d", target "t", operation "op" gives "u||d|t|op|" followed by
		// the message text.
		StringBuilder builder = new StringBuilder();
		builder.append(userName != null ? userName : "");
		builder.append('|');
		builder.append(remoteHost != null ? remoteHost : "");
		builder.append('|');
		builder.append(description != null ? description : "");
		builder.append('|');
		builder.append(targetName != null ? targetName : "");
		builder.append('|');
		builder.append(operationName != null ? operationName : "");
		builder.append('|');
		builder.append(AccessLogUtil.toMessageString(message));
		loggingContext.info(builder.toString());
	}

	boolean isAccessLogEnabled() {
		// A null context counts as disabled. Callers check this first, because log would
		// dereference the null context.
		return loggingContext != null ? loggingContext.isInfoEnabled() : false;
	}

	// Reads the remote host through the session class's own, possibly non-public, method.
	private static String getRemoteHost(Session session) throws NoSuchMethodException {
		// getDeclaredMethod looks only at the runtime class itself. A session subclass that only
		// inherits getRemoteHost throws NoSuchMethodException, and its entry is skipped.
		Method getRemoteHostMethod = session.getClass().getDeclaredMethod("getRemoteHost", (Class[]) null);
		// Needed so a non-public declared method can be invoked.
		getRemoteHostMethod.setAccessible(true);
		String remoteHost = null;
		try {
			// Any invocation failure, including a non-String result failing the cast, is logged as
			// a warning and leaves null.
			remoteHost = (String) getRemoteHostMethod.invoke(session, (Object[]) null);
		} catch (Exception e) {
			Res.log().warn("An internal error occurred during 'getRemoteHost'.", e);
		}
		return remoteHost;
	}

	// Reads the description through the session class's own, possibly non-public, method.
	private static String getDescription(Session session) throws NoSuchMethodException {
		// Same rule as getRemoteHost: only a method declared on the session's own class is found.
		Method getDescriptionMethod = session.getClass().getDeclaredMethod("getDescription", (Class[]) null);
		getDescriptionMethod.setAccessible(true);
		String description = null;
		try {
			description = (String) getDescriptionMethod.invoke(session, (Object[]) null);
		} catch (Exception e) {
			Res.log().warn("An internal error occurred during 'getDescription'.", e);
		}
		return description;
	}
}
