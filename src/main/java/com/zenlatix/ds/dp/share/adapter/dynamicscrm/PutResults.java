/*
 * Records the outcome of each step of a PUT run. Each public method builds a PutResult tagged with
 * a target and an action, writes it through the shared PutMainDataBuilder and raises the total
 * count. Success methods also raise a per-kind counter, while failure methods only raise the
 * total. Failures with and without a status code are overloads of the same method.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.net.URI;

public class PutResults {

    /**
     * Keys matching the relation-put, property-delete and relation-delete counters exposed by the
     * getters below.
     */
    public static final String OUTPUT_KEY_PUT_RELATION_COUNT = "put_relation_count"; //$NON-NLS-1$
    public static final String OUTPUT_KEY_DELETE_PROPERTY_COUNT = "delete_property_count"; //$NON-NLS-1$
    public static final String OUTPUT_KEY_DELETE_RELATION_COUNT = "delete_relation_count"; //$NON-NLS-1$

    private final PutMainDataBuilder builder;

    /**
     * Counts every written row, failures included: two creates and one failed update give count 3,
     * created 2 and updated 0.
     */
    private int count = 0;
    private int created = 0;
    private int updated = 0;
    private int relationPut = 0;
    private int propertyDeleted = 0;
    private int relationDeleted = 0;

    public PutResults(PutMainDataBuilder builder) {
        this.builder = builder;
    }

    public void created(URI entityId, int statusCode, String message) {
        row(new PutResult(entityId, PutTarget.ENTITY, PutAction.CREATE, statusCode, message));
        // Raised only after row returns, so a row that fails to write leaves both this counter and
        // the total unchanged.
        created++;
    }

    public void failedToCreate(URI entitySetUri, int statusCode, Exception cause) {
        // Failure rows carry the exception message and class name instead of a success message.
        row(new PutResult(entitySetUri, PutTarget.ENTITY, PutAction.CREATE, statusCode, cause));
    }

    public void failedToCreate(URI entitySetUri, Exception cause) {
        // Without a status code the row's status_code is null.
        row(new PutResult(entitySetUri, PutTarget.ENTITY, PutAction.CREATE, cause));
    }

    public void updated(URI entityId, int statusCode, String message) {
        row(new PutResult(entityId, PutTarget.ENTITY, PutAction.UPDATE, statusCode, message));
        updated++;
    }

    public void failedToUpdate(URI entityId, int statusCode, Exception cause) {
        row(new PutResult(entityId, PutTarget.ENTITY, PutAction.UPDATE, statusCode, cause));
    }

    public void failedToUpdate(URI entityId, Exception cause) {
        row(new PutResult(entityId, PutTarget.ENTITY, PutAction.UPDATE, cause));
    }

    public void relationPut(URI uri, int statusCode, String message) {
        // A successful relation put is recorded as an UPDATE action on a RELATION target.
        row(new PutResult(uri, PutTarget.RELATION, PutAction.UPDATE, statusCode, message));
        relationPut++;
    }

    public void failedToPutRelation(URI uri, int statusCode, Exception cause) {
        row(new PutResult(uri, PutTarget.RELATION, PutAction.UPDATE, statusCode, cause));
    }

    public void failedToPutRelation(URI uri, Exception cause) {
        row(new PutResult(uri, PutTarget.RELATION, PutAction.UPDATE, cause));
    }

    public void propertyDeleted(URI uri, int statusCode, String message) {
        // Deleting a property is logged with a PROPERTY target, separate from relation deletes.
        row(new PutResult(uri, PutTarget.PROPERTY, PutAction.DELETE, statusCode, message));
        propertyDeleted++;
    }

    public void failedToDeleteProperty(URI uri, int statusCode, Exception cause) {
        row(new PutResult(uri, PutTarget.PROPERTY, PutAction.DELETE, statusCode, cause));
    }

    public void failedToDeleteProperty(URI uri, Exception cause) {
        row(new PutResult(uri, PutTarget.PROPERTY, PutAction.DELETE, cause));
    }

    public void relationDeleted(URI uri, int statusCode, String message) {
        row(new PutResult(uri, PutTarget.RELATION, PutAction.DELETE, statusCode, message));
        relationDeleted++;
    }

    public void failedToDeletedRelation(URI uri, int statusCode, Exception cause) {
        row(new PutResult(uri, PutTarget.RELATION, PutAction.DELETE, statusCode, cause));
    }

    public void failedToDeletedRelation(URI uri, Exception cause) {
        row(new PutResult(uri, PutTarget.RELATION, PutAction.DELETE, cause));
    }

    private void row(PutResult row) {
        try {
            // The builder's checked exception is wrapped in IllegalStateException so these
            // recording methods need no throws clause.
            builder.row(row);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Incremented only after a successful write, so count equals the number of rows actually
        // handed to the builder.
        count++;
    }

    public int getCount() {
        return count;
    }

    public int getCreatedCount() {
        return created;
    }

    public int getUpdatedCount() {
        return updated;
    }

    public int getPutRelationCount() {
        return relationPut;
    }

    public int getDeletedPropertyCount() {
        return propertyDeleted;
    }

    public int getDeletedRelationCount() {
        return relationDeleted;
    }

    /**
     * Written into the action column as its lower-case name, e.g. CREATE becomes "create"; calling
     * name() in the constructor works because the enum constant's name is set before the
     * constructor body runs.
     */
    enum PutAction {
        CREATE,
        UPDATE,
        DELETE;

        private final String name;

        PutAction() {
            name = name().toLowerCase();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Written into the target column the same way, e.g. RELATION becomes "relation".
     */
    enum PutTarget {
        ENTITY,
        PROPERTY,
        RELATION;

        private final String name;

        PutTarget() {
            name = name().toLowerCase();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Immutable record of one row; the three package-private constructors cover success with a
     * message, failure with a status code, and failure without one.
     */
    public final static class PutResult {

        private final URI uri;
        private final PutAction action;
        private final PutTarget target;
        private final Integer statusCode;
        private final String message;
        private final String errorType;

        PutResult(URI uri, PutTarget target, PutAction action, int statusCode, String message) {
            this(uri, target, action, statusCode, message, null);
        }

        PutResult(URI uri, PutTarget target, PutAction action, int statusCode, Exception e) {
            // The message may be null if the exception has none, and errorType holds the fully
            // qualified class name, e.g. java.io.IOException.
            this(uri, target, action, statusCode, e.getMessage(), e.getClass().getName());
        }

        PutResult(URI uri, PutTarget target, PutAction action, Exception e) {
            // A null statusCode marks failures that happened without any response status.
            this(uri, target, action, null, e.getMessage(), e.getClass().getName());
        }

        private PutResult(URI uri, PutTarget target, PutAction action, Integer statusCode, String message,
                String errorType) {
            this.uri = uri;
            this.target = target;
            this.action = action;
            this.statusCode = statusCode;
            this.message = message;
            this.errorType = errorType;
        }

        public String getUri() {
            // toASCIIString percent-encodes any non-ASCII characters, so the uri column always
            // holds ASCII text.
            return uri.toASCIIString();
        }

        public String getTarget() {
            return target.toString();
        }

        public String getAction() {
            return action.toString();
        }

        /**
         * Boxed so that rows without a status code can carry null.
         */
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
