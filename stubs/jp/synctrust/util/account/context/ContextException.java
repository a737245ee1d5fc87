/*
 * Stand-in for jp.synctrust.util.account.context.ContextException (SyncTrust account library): a
 * failure of the directory or of a value checked for it.
 */
package jp.synctrust.util.account.context;

public class ContextException extends Exception {

    private static final long serialVersionUID = 1L;

    public ContextException(String message) {
        super(message);
    }

    public ContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
