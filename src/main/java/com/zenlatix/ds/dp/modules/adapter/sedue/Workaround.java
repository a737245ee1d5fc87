package com.zenlatix.ds.dp.modules.adapter.sedue;

import java.net.UnknownHostException;

/**
 * handleUnknownHostException always throws. It throws the given exception, or a new one whose
 * message is the host name and whose cause is the original, so errors name the configured host.
 */
final class Workaround {

    /**
     * Rethrows the given exception if its message is the hostname; otherwise
     * replaces it with an exception whose message is the hostname.
     * @param e UnknownHostException to throw
     * @param hostname The hostname which caused the given exception
     * @throws UnknownHostException Given exception or re-thrown exception
     */
    static void handleUnknownHostException(UnknownHostException e, String hostname) throws UnknownHostException {
        String message = e.getMessage();
        if (message.equals(hostname)) {
            throw e;
        } else {
            UnknownHostException exception = new UnknownHostException(hostname);
            exception.initCause(e);
            throw exception;
        }
    }

}
