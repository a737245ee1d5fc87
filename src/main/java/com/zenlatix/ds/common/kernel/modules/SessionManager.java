package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.Module;

/**
 * Both default methods return empty or null results, so callers must handle those unless an
 * implementation overrides them.
 */
public interface SessionManager extends Module {

	public static final String DEFAULT_CONFIGURATION_NAME = "DataSpider";

	public String getConfigurationName();

	public void setConfigurationName(String configurationName);
	
	public SessionInfo[] getAvailableSessions() throws Exception;
	
	/**
	 * The default returns an empty array, never null.
	 */
	public default SessionInfo[] getLicenseConsumingSessions() throws Exception
	{
		return new SessionInfo[0];
	}

	/**
	 * Invalidate session.
	 * @param sessionID session to invalidate
	 * @return true if invalidated, false == not-found. No exception
	 */
	public boolean invalidateSession(String sessionID) throws Exception;
	
	/**
	 * Create thread related with current session, which will be told invalidation of this session.
	 * If you need to stop loop in Runnable#run() when its session was invalidated, 
	 * check Thread#interrupted() in loop.
	 * @return thread with a session
	 */
	public Thread createThreadWithSession(Runnable runnable);
	
	/**
	 * Get the SessionInfo of session which is identified by sessionId
	 * If not found, return null.
	 * @param sessionId session id to find matched SessionInfo instance
	 * @return SessionInfo of matched session info. null if not found.
	 */
	public default SessionInfo getSessionInfo(String sessionId) {
		// The default knows no sessions and returns null for every id.
		return null;
	}
}
