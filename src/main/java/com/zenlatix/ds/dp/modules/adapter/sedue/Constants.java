/*
 * Holds the string keys, names and type labels that the factories, operations and executors share.
 * A parameter stored under one of these keys by a factory is read back by an operation under the
 * same key, so the two sides only agree while both use these constants. The class is never
 * instantiated; its nested classes are grouped by purpose.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

/**
 * Class for constants
 */
class Constants {
    /**
     * Private so the class is only a holder for static constants.
     */
    private Constants() {
    }

    /**
     * Constants for resource
     */
    static class Resource {
        /**
         * OperationFactoryUtil passes this as the resource-name regex, so only resources with this
         * name can be picked as the connection.
         */
        static final String RESOURCE_NAME = "sedue";
        static final String KEY_QUERY_SERVER_HOST = "QUERY_SERVER_HOST";
        static final String KEY_QUERY_SERVER_QUERY_PORT = "QUERY_SERVER_QUERY_PORT";
        static final String KEY_ARCHIVE_MANAGER_HOST = "ARCHIVE_MANAGER_HOST";
        static final String KEY_ARCHIVE_MANAGER_HTTP_REGISTER_PORT = "ARCHIVE_MANAGER_HTTP_REGISTER_PORT";
        static final String KEY_CONNECT_TEST = "CONNECT_TEST";
    }

    /**
     * Constants for operation
     */
    static class Operation {
        static final String OPERATION_NAME_PUT_DOCUMENT = "put_document";
        static final String OPERATION_NAME_DELETE_DOCUMENT = "delete_document";

        static final String GROUP_KEY_PUT_OPTION = "PUT_OPTION_GROUP";
        static final String GROUP_KEY_DELETE_OPTION = "DELETE_OPTION_GROUP";

        /**
         * The stored value is a resource name, which OperationUtil.getResource looks up in the
         * context.
         */
        static final String KEY_CONNECTION = "CONNECTION";
        static final String KEY_KEYFIELD = "KEYFIELD";
        static final String KEY_SCHEMA_TABLE = "SCHEMA_TABLE";
        static final String KEY_SCHEMA_NAME_COLUMN = "SCHEMA_NAME_COLUMN";
        static final String KEY_SCHEMA_TYPE_COLUMN = "SCHEMA_TYPE_COLUMN";
        static final String KEY_REFRESH_SCHEMA = "REFRESH_SCHEMA";
        /**
         * Zero-based positions of the name and type columns, paired with the name and type column
         * keys above.
         */
        static final int NAME_COLUMN_INDEX = 0;
        static final int TYPE_COLUMN_INDEX = 1;
        /**
         * PutDocumentOperation requires this to be a non-empty integer of at least 1, and skips it
         * when searchable-immediately is on.
         */
        static final String KEY_BATCH_SIZE = "BATCH_SIZE";
        /**
         * When true, PutDocumentOperation forces a batch size of 1.
         */
        static final String KEY_SEARCHABLE_IMMEDIATELY = "SEARCHABLE_IMMEDIATELY";
        /**
         * Read as a boolean by DeleteDocumentOperation; when true, each key goes in its own
         * immediate delete request.
         */
        static final String KEY_UNSEARCHABLE_IMMEDIATELY = "UNSEARCHABLE_IMMEDIATELY";
    }


    /**
     * Constants for Sedue data type
     */
    static class SedueType {
        /**
         * Type labels compared with column types; PutDocumentOperation accepts only STRING as the
         * key field's type.
         */
        static final String INT = "int";
        static final String INT64 = "int64";
        static final String FLOAT = "float";
        static final String DOUBLE = "double";
        static final String STRING = "string";
        static final String DATETIME = "datetime";
        static final String BLOB = "blob";
    }
}
