/*
 * Defines the fixed string labels used in access-log entries, in three groups: actions performed,
 * resources acted upon, and attributes of those resources that were changed. The constants hold
 * only values and have no behaviour, so any class can reference them directly or inherit them by
 * implementing the interface. With one exception, each string equals its constant's name. Anything
 * that stores or compares logged labels relies on these exact strings, so renaming a value changes
 * what is written to the log.
 */
package com.zenlatix.ds.accesslog;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers below
 * are redundant but harmless; implementing classes can use the names without qualification.
 */
public interface AccessLogConstants {

    //-- Actions --
    public static final String ADD = "ADD";
    /**
     * Action labels describe what was done. Several are paired opposites that a log reader may
     * match up, such as LOCK/UNLOCK, DEPLOY/UNDEPLOY, LOGIN/LOGOUT and UPLOAD/DOWNLOAD.
     */
    public static final String BOOT = "BOOT";
    public static final String CHANGE = "CHANGE";
    public static final String CLEANUP = "CLEANUP";
    public static final String COPY = "COPY";
    public static final String CREATE = "CREATE";
    public static final String DELETE = "DELETE";
    public static final String DEPLOY = "DEPLOY";
    public static final String DOWNLOAD = "DOWNLOAD";
    /**
     * ENABLED sits among the actions even though it reads like a state, so it is recorded in the
     * action position of an entry rather than as an attribute.
     */
    public static final String ENABLED = "ENABLED";
    public static final String END = "END";
    public static final String EXPORT = "EXPORT";
    public static final String EXECUTE = "EXECUTE";
    public static final String IMPORT = "IMPORT";
    public static final String LOCK = "LOCK";
    public static final String LOGIN = "LOGIN";
    public static final String LOGOUT = "LOGOUT";
    public static final String MOVE = "MOVE";
    public static final String READ = "READ";
    public static final String REBOOT = "REBOOT";
    public static final String RELOAD = "RELOAD";
    public static final String RENAME = "RENAME";
    public static final String RESET = "RESET";
    public static final String RESTART = "RESTART";
    public static final String RELEASE = "RELEASE";
    public static final String RETRY = "RETRY";
    public static final String SAVE = "SAVE";
    public static final String SHUTDOWN = "SHUTDOWN";
    public static final String SUSPEND = "SUSPEND";
    public static final String TERMINATE = "TERMINATE";
    public static final String UNDEPLOY = "UNDEPLOY";
    public static final String UNLOCK = "UNLOCK";
    public static final String UPDATE = "UPDATE";
    public static final String UPLOAD = "UPLOAD";
    public static final String WRITE = "WRITE";

    //-- Resources --
    public static final String CALENDAR = "CALENDAR";
    /**
     * Resource labels name the kind of object an action applied to, for example DELETE together
     * with FILE, or LOGIN together with SESSION.
     */
    public static final String DIR = "DIR";
    public static final String ENV_VAR = "ENV_VAR";
    public static final String FILE = "FILE";
    public static final String GROUP = "GROUP";
    public static final String FTPSERVER = "FTPSERVER";
    public static final String LOGGER = "LOGGER";
    public static final String LOG_ARCHIVE = "LOG_ARCHIVE";
    public static final String LOG_SEARCH_COND = "LOG_SEARCH_COND";
    public static final String MAX_EXEC_COUNT = "MAX_EXEC_COUNT";
    public static final String MEMORY = "MEMORY";
    public static final String MODE = "MODE";
    public static final String MOUNT_POINT = "MOUNT_POINT";
    public static final String OWNER = "OWNER";
    public static final String PASSWORD = "PASSWORD";
    public static final String POOL = "POOL";
    public static final String PROCESS = "PROCESS";
    public static final String PROJECT = "PROJECT";
    public static final String REPOSITORY = "REPOSITORY";
    public static final String RESOURCE = "RESOURCE";
    public static final String RETRY_TASK = "RETRY_TASK";
    public static final String SCRIPT = "SCRIPT";
    public static final String SERVER = "SERVER";
    public static final String SERVER_SETTING = "SERVER_SETTING";
    public static final String SERVICE = "SERVICE";
    public static final String SESSION = "SESSION";
    public static final String TMP_DIR = "TMP_DIR";
    public static final String TRIGGER = "TRIGGER";
    public static final String USER = "USER";

    //-- Attributes --
    public static final String FTPSERVER_START_OPTION_ENABLED = "FTPSERVER_START_OPTION_ENABLED"; 
    /**
     * Attribute labels name a single setting within a resource, so a CHANGE to a SERVER_SETTING or
     * FTPSERVER can say which value moved. The FTP group covers the start option, ports, idle
     * timeout and login limits.
     */
    public static final String FTPSERVER_PORT = "FTPSERVER_PORT";
    public static final String FTPSERVER_IDLE_TIMEOUT = "FTPSERVER_IDLE_TIMEOUT";
    
    /**
     * The active and passive port attributes are separate labels, and the passive-port option has
     * its own label again, so a change to each one is logged independently.
     */
    public static final String FTPSERVER_ACTIVE_PORT = "FTPSERVER_ACTIVE_PORT";
    public static final String FTPSERVER_PASSIVE_PORT = "FTPSERVER_PASSIVE_PORT";
    public static final String FTPSERVER_PASSIVE_PORT_OPTION = "FTPSERVER_PASSIVE_PORT_OPTION";
    public static final String FTPSERVER_MAX_LOGIN = "FTPSERVER_MAX_LOGIN";
    public static final String FTPSERVER_ANONYMOUS_LOGIN_ENABLED = "FTPSERVER_ANONYMOUS_LOGIN_ENABLED";
    public static final String FTPSERVER_MAX_ANONYMOUS_LOGIN = "FTPSERVER_MAX_ANONYMOUS_LOGIN";
    
    /**
     * Group and user attributes cover membership, ownership, description, permissions and the
     * primary group. They are finer than the GROUP and USER resource labels above.
     */
    public static final String GROUP_USER = "GROUP_USER";
    public static final String GROUP_OWNER = "GROUP_OWNER";
    public static final String GROUP_DESC = "GROUP_DESC";
    /**
     * HTTPS, keystore and log-retention labels name server-level settings. Only the label of a
     * password setting appears here, never the password itself.
     */
    public static final String HTTPS_ENABLED = "HTTPS_ENABLED";
    public static final String HTTPS_PORT_NUMBER = "HTTPS_PORT_NUMBER";
    public static final String KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD";
    public static final String LOG_ARCHIVE_ENABLED = "LOG_ARCHIVE_ENABLED";
    public static final String LOG_ARCHIVE_RETENTION_PERIOD = "LOG_ARCHIVE_RETENTION_PERIOD";
    public static final String LOG_DELETE_ENABLED = "LOG_DELETE_ENABLED";
    public static final String LOG_RETENTION_PERIOD = "LOG_RETENTION_PERIOD";
    public static final String PORT_NUMBER = "PORT_NUMBER";
    public static final String PROJECT_PERMISSION = "PROJECT_PERMISSION";
    public static final String PROJECT_TAG = "PROJECT_TAG";
    public static final String REPOSITORY_DBMS = "REPOSITORY_DBMS";
    /**
     * The stored string is "REPOSITORY_DRIVER_PATH", not the constant's name. Code that reads
     * logged values or compares strings must match "REPOSITORY_DRIVER_PATH".
     */
    public static final String REPOSITORY_DRIVER_CLASSPATH = "REPOSITORY_DRIVER_PATH";
    public static final String REPOSITORY_URL = "REPOSITORY_URL";
    public static final String REPOSITORY_USER = "REPOSITORY_USER";
    public static final String REPOSITORY_PASSWORD = "REPOSITORY_PASSWORD";
    /**
     * Repository pool and connection labels name capacity, check interval, pooled lifetime, and
     * the test and reconnect counts and intervals. Each one is logged as its own attribute.
     */
    public static final String REPOSITORY_POOL_INITIAL_CAPACITY = "REPOSITORY_POOL_INITIAL_CAPACITY";
    public static final String REPOSITORY_POOL_MAX_CAPACITY = "REPOSITORY_POOL_MAX_CAPACITY";
    public static final String REPOSITORY_POOL_CHECK_INTERVAL = "REPOSITORY_POOL_CHECK_INTERVAL";
    public static final String REPOSITORY_POOLED_LIFE_TIME = "REPOSITORY_POOLED_LIFE_TIME";
    public static final String REPOSITORY_TESTCONNECT_COUNT = "REPOSITORY_TESTCONNECT_COUNT";
    public static final String REPOSITORY_TESTCONNECT_INTERVAL = "REPOSITORY_TESTCONNECT_INTERVAL";
    public static final String REPOSITORY_RECONNECT_COUNT = "REPOSITORY_RECONNECT_COUNT";
    public static final String REPOSITORY_RECONNECT_INTERVAL = "REPOSITORY_RECONNECT_INTERVAL";
    public static final String REPOSITORY_POOL = "REPOSITORY_POOL";
    /**
     * The unread flag for retry tasks, team development and trigger enablement are logged as
     * attributes, separate from the RETRY_TASK and TRIGGER resources.
     */
    public static final String RETRY_TASK_UNREAD = "RETRY_TASK_UNREAD";
    public static final String TEAM_DEV_ENABLED = "TEAM_DEV_ENABLED";
    public static final String TRIGGER_ENABLED = "TRIGGER_ENABLED";
    public static final String USER_DESC = "USER_DESC";
    public static final String USER_PERMISSION = "USER_PERMISSION";
    public static final String USER_PRIMARY_GROUP = "USER_PRIMARY_GROUP";
}
