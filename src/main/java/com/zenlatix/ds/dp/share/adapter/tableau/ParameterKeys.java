/*
 * Holds the string keys under which the Tableau operations store and look up their parameters,
 * plus two numeric constants grouped with the COLUMNS keys.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

/**
 * Keys of parameters.
 */
public final class ParameterKeys {

    public static final String KEY_FILE_PATH = "FILE_PATH";
    public static final String KEY_TABLE = "TABLE";
    public static final String KEY_COLUMNS = "COLUMNS";
    public static final String KEY_COLUMN_NAME = "COLUMN_NAME";
    public static final String KEY_COLUMN_TYPE = "COLUMN_TYPE";
    public static final String KEY_COLUMN_COLLATION = "COLUMN_COLLATION";
    public static final String KEY_REFRESH_SCHEMA = "REFRESH_SCHEMA";
    public static final String KEY_REFRESH_SCHEMA_WITH_GLOBAL_SCHEMA = "REFRESH_SCHEMA_WITH_GLOBAL_SCHEMA";
    public static final String KEY_PARAM_CHECK = "PARAM_CHECK";
    /**
     * These are numbers, not keys: COLUMNS_COUNT is 3 and COLUMNS_NAME_INDEX is 0.
     */
    public static final int COLUMNS_COUNT = 3;
    public static final int COLUMNS_NAME_INDEX = 0;

    /**
     * The value stored under this key is the resource reference name passed to getResource.
     */
    public static final String KEY_CONNECTION = "CONNECTION";
    public static final String KEY_URL = "URL";
    public static final String KEY_USER = "USER";
    public static final String KEY_PASSWORD = "PASSWORD";
    public static final String KEY_SITE_ID = "SITE_ID";
    public static final String KEY_CONNECT_TEST = "CONNECT_TEST";
    public static final String KEY_GROUP_TIMEOUT = "GROUP_TIMEOUT";
    public static final String KEY_CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
    public static final String KEY_SO_TIMEOUT = "SO_TIMEOUT";

    /**
     * ConnectionObserver returns the literal "PROJECT" rather than this constant, so this value
     * must stay equal to it for the refresh to reach this parameter.
     */
    public static final String KEY_PROJECT = "PROJECT";
    public static final String KEY_DATASOURCE_NAME = "DATASOURCE_NAME";
    public static final String KEY_OVERWRITE = "OVERWRITE";

    /**
     * ProjectObserver likewise returns the literal "DATASOURCE", so keep the two the same.
     */
    public static final String KEY_DATASOURCE = "DATASOURCE";

    public static final String KEY_TARGET = "TARGET";
    public static final String KEY_GROUP = "GROUP";
    public static final String KEY_ROLE = "ROLE";
    public static final String KEY_PERMISSIONS = "PERMISSIONS";
    public static final String KEY_CAPABILITY_MODE = "CAPABILITY_MODE";
    public static final String KEY_CAPABILITY_NAME = "CAPABILITY_NAME";

    private ParameterKeys() {
        // constructor for preventing instantiation
    }
}
