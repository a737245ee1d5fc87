package com.zenlatix.ds.common.kernel.modules;

/**
 * Writes access log records: who did which operation on which target.
 */
public interface AccessLogManager {

    /**
     * A record for the user of the current session.
     */
    void log(String targetName, String operationName, Object... message);

    void log(SessionInfo sessionInfo, String targetName, String operationName, Object... message);

    void log(String userName, String remoteHost, String description, String targetName, String operationName,
            String message);
}
