package com.zenlatix.ds.kernel;

/**
 * Gives the session ID that calls to the server carry.
 */
interface OutboundSessionManager {

    String getSessionID();
}
