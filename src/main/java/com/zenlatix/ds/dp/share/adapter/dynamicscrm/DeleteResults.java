/*
 * Turns the outcome of each delete attempt into one row in a DeleteMainDataBuilder. It counts rows
 * written and successful deletes. Success rows carry a status code and message but no error type.
 * Failure rows take their message and error type from the exception.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

public class DeleteResults {

    private final DeleteMainDataBuilder builder;

    private int count = 0;
    private int deleted = 0;

    public DeleteResults(DeleteMainDataBuilder builder) {
        this.builder = builder;
    }

    public void deleted(Object[] keys, int statusCode, String message) {
        row(new DeleteResult(keys, statusCode, message));
        // The delete count rises only after the row is written, so a failing row leaves both
        // counts unchanged.
        deleted++;
    }

    public void failedToDelete(Object[] keys, int statusCode, Exception cause) {
        row(new DeleteResult(keys, statusCode, cause));
    }

    public void failedToDelete(Object[] keys, Exception cause) {
        // A null status code marks a failure that has no response code.
        row(new DeleteResult(keys, null, cause));
    }

    private void row(DeleteResult result) {
        try {
            builder.row(result);
        } catch (Exception e) {
            // Builder exceptions are rethrown unchecked, so the public methods need no throws
            // clause. count is not incremented in that case.
            throw new IllegalStateException(e);
        }
        count++;
    }

    public int getCount() {
        return count;
    }

    public int getDeletedCount() {
        return deleted;
    }

    public static final class DeleteResult {

        private final Object[] keys;

        private final Integer statusCode;

        private final String message;

        private final String errorType;

        DeleteResult(Object[] keys, Integer statusCode, String message) {
            this(keys, statusCode, message, null);
        }

        DeleteResult(Object[] keys, Integer statusCode, Exception cause) {
            // cause must be non-null; its message may be null, and the error type is the
            // exception's class name.
            this(keys, statusCode, cause.getMessage(), cause.getClass().getName());
        }

        private DeleteResult(Object[] keys, Integer statusCode, String message, String errorType) {
            this.keys       = keys;
            this.statusCode = statusCode;
            this.message    = message;
            this.errorType  = errorType;
        }

        public Object[] getKeys() {
            return keys;
        }

        public Integer getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }

        public String getErrorType() {
            return errorType;
        }
    }
}
