/*
 * Writes an access-log entry whenever one of the server's administrative, file, session, trigger
 * or user operations runs, using AspectJ advice woven around those methods. Each @Pointcut matches
 * the execution of one method and binds its arguments by name. The advice with the same parameter
 * names turns them into a category string, an action string and a parameter array, then hands
 * these to the static AccessLogManager. Most advice is @Before, so the entry exists even when the
 * operation later throws. Setter advice reads the target's current value first and writes nothing
 * when the value would not change. configure must run before any advised method executes.
 */
package com.zenlatix.ds.accesslog;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.AccessLogManager;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logsearch.LogSearchCondition;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ImportInfo;
import com.zenlatix.ds.triggerretry.Unread;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * The advice keeps no instance state: everything comes from the join point, the bound arguments
 * and the two static fields. The empty private methods below exist only as named pointcuts, and
 * the advice annotations refer to them by name, so renaming one means changing every annotation
 * string that uses it.
 */
@Aspect
public class AccessLogAspect {

    /**
     * Module context stored by configure; being static, it is shared by every advice call and
     * replaced by each later configure call.
     */
    private static ModuleContext context;

    /**
     * Receives every entry written by this class. Each advice dereferences it without a null
     * check, so an advised method that runs before configure fails with a NullPointerException
     * raised inside the advice, before the method body starts.
     */
    private static AccessLogManager accessLogManager;

    /**
     * Installs the shared context and log manager for all advice at once; a second call swaps both
     * for every later advice invocation.
     */
    public static void configure(ModuleContext context, AccessLogManager accessLogManager) {
        AccessLogAspect.context = context;
        AccessLogAspect.accessLogManager = accessLogManager;
    }

    // CalendarManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.CalendarManager.addCustomCalendar(com.zenlatix.ds.common.calendar.CustomCalendar)) && args(calendar)")
    private void doAddCustomCalendar(CustomCalendar calendar) {
    }

    /**
     * Logs CALENDAR/CREATE with the calendar's own name before addCustomCalendar runs. A failure
     * inside the advice, such as a null calendar making getName throw, escapes before the target
     * method body runs.
     */
    @Before("doAddCustomCalendar(calendar)")
    public void startAddCustomCalendar(JoinPoint thisJoinPoint, CustomCalendar calendar) {
        accessLogManager.log("CALENDAR", "CREATE", new Object[]{calendar.getName()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.CalendarManager.updateCustomCalendar(java.lang.String, com.zenlatix.ds.common.calendar.CustomCalendar)) && args(calendarName, calendar)")
    private void doUpdateCustomCalendar(String calendarName, CustomCalendar calendar) {
    }

    /**
     * Uses the name held by the passed CustomCalendar; the calendarName argument is bound by the
     * pointcut but is not written to the entry.
     */
    @Before("doUpdateCustomCalendar(calendarName, calendar)")
    public void startUpdateCustomCalendar(JoinPoint thisJoinPoint, String calendarName, CustomCalendar calendar) {
        accessLogManager.log("CALENDAR", "UPDATE", new Object[]{calendar.getName()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.CalendarManager.removeCustomCalendar(java.lang.String)) && args(calendarName)")
    private void doRemoveCustomCalendar(String calendarName) {
    }

    /**
     * Deletion receives only a name, so calendarName itself is the single parameter of
     * CALENDAR/DELETE.
     */
    @Before("doRemoveCustomCalendar(calendarName)")
    public void startRemoveCustomCalendar(JoinPoint thisJoinPoint, String calendarName) {
        accessLogManager.log("CALENDAR", "DELETE", new Object[]{calendarName});
    }

    // ClientLoginHandler

    @Pointcut("execution(java.lang.String com.zenlatix.ds.common.kernel.modules.ClientLoginHandler.login(java.lang.String, char[], java.lang.String, java.lang.String, java.lang.String)) && args(userName, rawPassword, description, clientID, remoteHost)")
    private void doLogin(String userName, char[] rawPassword, String description, String clientID, String remoteHost) {
    }

    /**
     * Runs only when login returns normally; AspectJ binds the returned value to sessionID, which
     * goes into the last slot of the six-argument log overload together with user name, remote
     * host and description. rawPassword and clientID are bound because the pointcut lists them,
     * but neither is passed on.
     */
    @AfterReturning(pointcut = "doLogin(userName, rawPassword, description, clientID, remoteHost)",
                    returning = "sessionID")
    public void endLogin(JoinPoint thisJoinPoint, String userName, char[] rawPassword, String description,
                         String clientID, String remoteHost, String sessionID) {
        accessLogManager.log(userName, remoteHost, description, "SESSION", "LOGIN", sessionID);
    }

    /**
     * Failure counterpart that runs only when login throws. It writes the same user, host and
     * description with a null session ID and does not catch t, so the original exception still
     * reaches the caller. A rejected login therefore still produces SESSION/LOGIN, distinguishable
     * from a successful one only by the missing session ID.
     */
    @AfterThrowing(pointcut = "doLogin(userName, rawPassword, description, clientID, remoteHost)",
                   throwing = "t")
    public void endLogin(JoinPoint thisJoinPoint, String userName, char[] rawPassword, String description,
                         String clientID, String remoteHost, Throwable t) {
        accessLogManager.log(userName, remoteHost, description, "SESSION", "LOGIN", null);
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ClientLoginHandler.logout(java.lang.String)) && args(sessionID)")
    private void doLogout(String sessionID) {
    }

    /**
     * Written before logout runs, so a logout that then throws still leaves SESSION/LOGOUT with
     * the session ID.
     */
    @Before("doLogout(sessionID)")
    public void startLogout(JoinPoint thisJoinPoint, String sessionID) {
        accessLogManager.log("SESSION", "LOGOUT", new Object[]{sessionID});
    }

    // DatabaseManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setType(java.lang.String)) && args(type)")
    private void doSetRepositoryType(String type) {
    }

    /**
     * The repository setters from here through setPassword log on every call, without comparing
     * against the current value, unlike the pool and connection setters further down, which skip
     * unchanged values.
     */
    @Before("doSetRepositoryType(type)")
    public void startSetRepositoryType(JoinPoint thisJoinPoint, String type) {
        accessLogManager.log("REPOSITORY_DBMS", "UPDATE", new Object[]{type});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setJarClassPath(java.lang.String)) && args(v)")
    private void doSetJarClassPath(String v) {
    }

    /**
     * The driver class path string is logged exactly as given to setJarClassPath.
     */
    @Before("doSetJarClassPath(v)")
    public void startSetJarClassPath(JoinPoint thisJoinPoint, String v) {
        accessLogManager.log("REPOSITORY_DRIVER_PATH", "UPDATE", new Object[]{v});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setURL(java.lang.String)) && args(v)")
    private void doSetURL(String v) {
    }

    /**
     * The repository URL is logged as given; no target state is consulted.
     */
    @Before("doSetURL(v)")
    public void startSetURL(JoinPoint thisJoinPoint, String v) {
        accessLogManager.log("REPOSITORY_URL", "UPDATE", new Object[]{v});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setUser(java.lang.String)) && args(v)")
    private void doSetUser(String v) {
    }

    /**
     * The repository user name is logged as given, on every call.
     */
    @Before("doSetUser(v)")
    public void startSetUser(JoinPoint thisJoinPoint, String v) {
        accessLogManager.log("REPOSITORY_USER", "UPDATE", new Object[]{v});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setPassword(java.lang.String)) && args(v)")
    private void doSetRepositoryPassword(String v) {
    }

    /**
     * The password argument is bound but not written: the cast supplies a null Object[] as the
     * parameter list, so only the REPOSITORY_PASSWORD category and UPDATE action are handed to the
     * log.
     */
    @Before("doSetRepositoryPassword(v)")
    public void startSetRepositoryPassword(JoinPoint thisJoinPoint, String v) {
        accessLogManager.log("REPOSITORY_PASSWORD", "UPDATE", (Object[])null);
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setPoolInitialCapacity(int)) && args(capacity)")
    private void doSetPoolInitialCapacity(int capacity) {
    }

    /**
     * Because this advice runs before the setter, the target's getter still returns the old value,
     * so equality means the call changes nothing and no entry is written. Example: initial
     * capacity 5 set to 5 returns early; 5 set to 10 logs "10".
     */
    @Before("doSetPoolInitialCapacity(capacity)")
    public void startSetPoolInitialCapacity(JoinPoint thisJoinPoint, int capacity) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getPoolInitialCapacity() == capacity) {
            return;
        }
        // String.valueOf keeps the parameter array to strings, so 10 is stored as "10" rather than
        // a boxed Integer.
        accessLogManager.log("REPOSITORY_POOL_INITIAL_CAPACITY", "UPDATE", new Object[]{String.valueOf(capacity)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setPoolMaxCapacity(int)) && args(capacity)")
    private void doSetPoolMaxCapacity(int capacity) {
    }

    /**
     * Same before-the-change comparison, against getPoolMaxCapacity; setting the maximum to its
     * current value writes no entry.
     */
    @Before("doSetPoolMaxCapacity(capacity)")
    public void startSetPoolMaxCapacity(JoinPoint thisJoinPoint, int capacity) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getPoolMaxCapacity() == capacity) {
            return;
        }
        accessLogManager.log("REPOSITORY_POOL_MAX_CAPACITY", "UPDATE", new Object[]{String.valueOf(capacity)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setPoolGCInterval(long)) && args(gcInterval)")
    private void doSetPoolGCInterval(long gcInterval) {
    }

    /**
     * Compares long values; for example a check interval of 60000 changed to 30000 logs "30000",
     * while 60000 to 60000 logs nothing.
     */
    @Before("doSetPoolGCInterval(gcInterval)")
    public void startSetPoolGCInterval(JoinPoint thisJoinPoint, long gcInterval) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getPoolGCInterval() == gcInterval) {
            return;
        }
        accessLogManager.log("REPOSITORY_POOL_CHECK_INTERVAL", "UPDATE", new Object[]{String.valueOf(gcInterval)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setPooledObjectLifetime(long)) && args(pooledObjectLifetime)")
    private void doSetPooledObjectLifetime(long pooledObjectLifetime) {
    }

    /**
     * Logs only when the pooled object lifetime actually differs from the value the
     * DatabaseManager currently reports.
     */
    @Before("doSetPooledObjectLifetime(pooledObjectLifetime)")
    public void startSetPooledObjectLifetime(JoinPoint thisJoinPoint, long pooledObjectLifetime) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getPooledObjectLifetime() == pooledObjectLifetime) {
            return;
        }
        accessLogManager.log("REPOSITORY_POOLED_LIFE_TIME", "UPDATE", new Object[]{String.valueOf(pooledObjectLifetime)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setTestConnectCount(int)) && args(newTestConnectCount)")
    private void doSetTestconnectCount(int newTestConnectCount) {
    }

    /**
     * Test-connect count is compared as an int before the setter stores it; only a different count
     * produces an entry.
     */
    @Before("doSetTestconnectCount(newTestConnectCount)")
    public void startSetTestconnectCount(JoinPoint thisJoinPoint, int newTestConnectCount) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getTestConnectCount() ==newTestConnectCount) {
            return;
        }
        accessLogManager.log("REPOSITORY_TESTCONNECT_COUNT", "UPDATE", new Object[]{String.valueOf(newTestConnectCount)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setTestConnectInterval(long)) && args(newTestConnectInterval)")
    private void doSetTestconnectInterval(long newTestConnectInterval) {
    }

    /**
     * Same comparison for the long test-connect interval, read from the target before the new
     * interval is applied.
     */
    @Before("doSetTestconnectInterval(newTestConnectInterval)")
    public void startSetTestconnectInterval(JoinPoint thisJoinPoint, long newTestConnectInterval) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getTestConnectInterval() == newTestConnectInterval) {
            return;
        }
        accessLogManager.log("REPOSITORY_TESTCONNECT_INTERVAL", "UPDATE", new Object[]{String.valueOf(newTestConnectInterval)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setReconnectCount(int)) && args(newReconnectCount)")
    private void doSetReconnectCount(int newReconnectCount) {
    }

    /**
     * Reconnect count: an entry appears only when the new count differs from getReconnectCount at
     * the moment of the call.
     */
    @Before("doSetReconnectCount(newReconnectCount)")
    public void startSetReconnectCount(JoinPoint thisJoinPoint, int newReconnectCount) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getReconnectCount() == newReconnectCount) {
            return;
        }
        accessLogManager.log("REPOSITORY_RECONNECT_COUNT", "UPDATE", new Object[]{String.valueOf(newReconnectCount)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.setReconnectInterval(long)) && args(newReconnectInterval)")
    private void doSetReconnectInterval(long newReconnectInterval) {
    }

    /**
     * Reconnect interval: unchanged values return early, changed ones are logged in decimal string
     * form.
     */
    @Before("doSetReconnectInterval(newReconnectInterval)")
    public void startSetReconnectInterval(JoinPoint thisJoinPoint, long newReconnectInterval) {
        DatabaseManager databaseManager = (DatabaseManager)thisJoinPoint.getTarget();
        if (databaseManager.getReconnectInterval() == newReconnectInterval) {
            return;
        }
        accessLogManager.log("REPOSITORY_RECONNECT_INTERVAL", "UPDATE", new Object[]{String.valueOf(newReconnectInterval)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DatabaseManager.release())")
    private void doReleaseRepositoryPool() {
    }

    /**
     * release takes no arguments, so the entry carries only category and action with a null
     * parameter array.
     */
    @Before("doReleaseRepositoryPool()")
    public void startReleaseRepositoryPool(JoinPoint thisJoinPoint) {
        accessLogManager.log("REPOSITORY_POOL", "RELEASE", (Object[])null);
    }

    @Pointcut("execution(int com.zenlatix.ds.common.kernel.modules.DatabaseManager.cleanupRepository())")
    private void doCleanupRepository() {
    }

    @Before("doCleanupRepository()")
    public void startCleanupRepository(JoinPoint thisJoinPoint) {
        accessLogManager.log("REPOSITORY", "CLEANUP", (Object[])null);
    }

    // DataProcessingConnectionManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager.definePool(com.zenlatix.ds.common.spi.config.PoolConf, java.lang.String)) && args(conf, type)")
    private void doDefinePool(PoolConf conf, String type) {
    }

    /**
     * Logs RESOURCE/CREATE with pool name and type before definePool runs; conf must be non-null
     * here or the advice itself throws.
     */
    @Before("doDefinePool(conf, type)")
    public void startDefinePool(JoinPoint thisJoinPoint, PoolConf conf, String type) {
        accessLogManager.log("RESOURCE", "CREATE", new Object[]{conf.getName(), type});
    }

    @After("doDefinePool(conf, type)")
    public void endDefinePool(JoinPoint thisJoinPoint, PoolConf conf, String type) {
        String grFilePath = "/etc/dpc/" + conf.getName() + "/" + type;
        accessLogManager.log("FILE", "CREATE", new Object[]{grFilePath});
    }

    @Pointcut("execution(com.zenlatix.ds.common.spi.config.PoolConf com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager.updatePool(com.zenlatix.ds.common.spi.config.PoolConf, java.lang.String)) && args(conf, type)")
    private void doUpdatePool(PoolConf conf, String type) {
    }

    /**
     * Logged before updatePool runs, with the name taken from the new PoolConf and the type
     * argument.
     */
    @Before("doUpdatePool(conf, type)")
    public void startUpdatePool(JoinPoint thisJoinPoint, PoolConf conf, String type) {
        accessLogManager.log("RESOURCE", "UPDATE", new Object[]{conf.getName(), type});
    }

    /**
     * An update is also recorded as FILE/CREATE on the same "/etc/dpc/<name>/<type>" path, written
     * after updatePool ends whether or not it threw.
     */
    @After("doUpdatePool(conf, type)")
    public void endUpdatePool(JoinPoint thisJoinPoint, PoolConf conf, String type) {
        String grFilePath = "/etc/dpc/" + conf.getName() + "/" + type;
        accessLogManager.log("FILE", "CREATE", new Object[]{grFilePath});
    }

    @Pointcut("execution(com.zenlatix.ds.common.spi.config.PoolConf com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager.undefinePool(java.lang.String, java.lang.String)) && args(name, type)")
    private void doUndefinePool(String name, String type) {
    }

    /**
     * undefinePool returns the removed PoolConf, but before the call only the name and type
     * arguments are known, so those two are logged.
     */
    @Before("doUndefinePool(name, type)")
    public void startUndefinePool(JoinPoint thisJoinPoint, String name, String type) {
        accessLogManager.log("RESOURCE", "DELETE", new Object[]{name, type});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager.restartPools())")
    private void doRestartPools() {
    }

    /**
     * Restarting all pools writes POOL/RESET with a null parameter array; the single-pool variant
     * below uses the same category and action but adds name and type, which is how the two cases
     * differ in the log.
     */
    @Before("doRestartPools()")
    public void startRestartPools(JoinPoint thisJoinPoint) {
        accessLogManager.log("POOL", "RESET", (Object[])null);
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager.restartPool(java.lang.String, java.lang.String)) && args(name, type)")
    private void doRestartPool(String name, String type) {
    }

    /**
     * Single-pool restart: name and type identify which pool was reset.
     */
    @Before("doRestartPool(name, type)")
    public void startRestartPool(JoinPoint thisJoinPoint, String name, String type) {
        accessLogManager.log("POOL", "RESET", new Object[]{name, type});
    }

    // DataSpiderServerNodeModule

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule.shutdown(long, boolean)) && args(afterMillisec, reboot)")
    private void doShutdown(long afterMillisec, boolean reboot) {
    }

    /**
     * The reboot flag picks the action and the delay goes in as a string. Example: shutdown(3000,
     * true) gives SERVER/REBOOT with "3000"; shutdown(0, false) gives SERVER/SHUTDOWN with "0".
     */
    @Before("doShutdown(afterMillisec, reboot)")
    public void startShutdown(JoinPoint thisJoinPoint, long afterMillisec, boolean reboot) {
        accessLogManager.log("SERVER", reboot ? "REBOOT" : "SHUTDOWN", new Object[]{String.valueOf(afterMillisec)});
    }

    // EnvironmentManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.EnvironmentManager.defineVariable(com.zenlatix.ds.common.env.EnvironmentVariable)) && args(var)")
    private void doDefineVariable(EnvironmentVariable var) {
    }

    /**
     * Environment variable creation is logged by the variable's name only; its value is not part
     * of the entry.
     */
    @Before("doDefineVariable(var)")
    public void startDefineVariable(JoinPoint thisJoinPoint, EnvironmentVariable var) {
        accessLogManager.log("ENV_VAR", "CREATE", new Object[]{var.getName()});
    }

    @Pointcut("execution(com.zenlatix.ds.common.env.EnvironmentVariable com.zenlatix.ds.common.kernel.modules.EnvironmentManager.updateVariable(com.zenlatix.ds.common.env.EnvironmentVariable)) && args(var)")
    private void doUpdateVariable(EnvironmentVariable var) {
    }

    /**
     * Update is logged by the name held in the passed EnvironmentVariable, before updateVariable
     * applies it.
     */
    @Before("doUpdateVariable(var)")
    public void startUpdateVariable(JoinPoint thisJoinPoint, EnvironmentVariable var) {
        accessLogManager.log("ENV_VAR", "UPDATE", new Object[]{var.getName()});
    }

    @Pointcut("execution(com.zenlatix.ds.common.env.EnvironmentVariable com.zenlatix.ds.common.kernel.modules.EnvironmentManager.undefineVariable(java.lang.String)) && args(name)")
    private void doUndefineVariable(String name) {
    }

    /**
     * Removal receives just the name, which becomes the only parameter.
     */
    @Before("doUndefineVariable(name)")
    public void startUndefineVariable(JoinPoint thisJoinPoint, String name) {
        accessLogManager.log("ENV_VAR", "DELETE", new Object[]{name});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.EnvironmentManager.reload())")
    private void doReloadVariables() {
    }

    /**
     * Reload has no arguments, so ENV_VAR/RELOAD carries a null parameter array.
     */
    @Before("doReloadVariables()")
    public void startReloadVariables(JoinPoint thisJoinPoint) {
        accessLogManager.log("ENV_VAR", "RELOAD", (Object[])null);
    }

    // config

    @Pointcut("execution(com.zenlatix.ds.ie.ExportInfo com.zenlatix.ds.ie.ExportManager.executeExport(com.zenlatix.ds.ie.ExportInfo)) && args(info)")
    private void doExecuteExport(ExportInfo info) {
    }

    /**
     * The export destination path is read from ExportInfo before executeExport runs, so it is
     * logged even if the export fails.
     */
    @Before("doExecuteExport(info)")
    public void startExecuteExport(JoinPoint thisJoinPoint, ExportInfo info) {
        accessLogManager.log("SERVER_SETTING", "EXPORT", new Object[]{info.getExportDestinationPath()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.mkdir(java.lang.String , boolean)) && args(pathString, parent)")
    private void doMkdir(String pathString, boolean parent) {
    }

    /**
     * The raw path and the join point go to AccessLogUtil.toAbsolutePath, and its result is the
     * logged path; the parent flag is bound but not recorded.
     */
    @Before("doMkdir(pathString, parent)")
    public void startMkdir(JoinPoint thisJoinPoint, String pathString, boolean parent) {
        accessLogManager.log( "DIR", "CREATE", new Object[] {
            AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.rm(java.lang.String, com.zenlatix.ds.common.io.RemoveOption)) && args(pathString, option)")
    private void doRm(String pathString, RemoveOption option) {
    }

    /**
     * isDirectory is asked before rm runs, while the path still exists, and that answer chooses
     * DIR or FILE as category. The remove option is not logged.
     */
    @Before("doRm(pathString, option)")
    public void startRm(JoinPoint thisJoinPoint, String pathString, RemoveOption option) {
        accessLogManager.log( AccessLogUtil.isDirectory(thisJoinPoint, pathString) ? "DIR" : "FILE",
                "DELETE", new Object[] { AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
    }

    @Pointcut("execution(boolean com.zenlatix.ds.common.io.FileOperation.createNewFile(java.lang.String)) && args(pathString)")
    private void doCreateNewFile(String pathString) {
    }

    /**
     * Always FILE/CREATE, even when the file already exists and createNewFile returns false,
     * because the advice runs before any result exists.
     */
    @Before("doCreateNewFile(pathString)")
    public void startCreateNewFile(JoinPoint thisJoinPoint, String pathString) {
        accessLogManager.log("FILE", "CREATE", new Object[]{AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.touch(java.lang.String)) && args(pathString)")
    private void doTouch(String pathString) {
    }

    /**
     * Two checks made before touch runs give three outcomes: an existing directory logs
     * DIR/UPDATE, any other existing path logs FILE/UPDATE, and a missing path logs FILE/CREATE.
     */
    @Before("doTouch(pathString)")
    public void startTouch(JoinPoint thisJoinPoint, String pathString) {
        if (AccessLogUtil.exists(thisJoinPoint, pathString)) {
            if (AccessLogUtil.isDirectory(thisJoinPoint, pathString)) {
                accessLogManager.log("DIR", "UPDATE", new Object[] {
                    AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
            } else {
                accessLogManager.log("FILE", "UPDATE", new Object[] {
                        AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
            }
        } else {
            accessLogManager.log("FILE", "CREATE", new Object[] {
                    AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
        }
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.chmod(java.lang.String, int)) && args(pathString, permission)")
    private void doChmod(String pathString, int permission) {
    }

    /**
     * The permission is written in octal, so 493 (0755) becomes "755"; the absolute path is the
     * first parameter and the octal mode the second.
     */
    @Before("doChmod(pathString, permission)")
    public void startChmod(JoinPoint thisJoinPoint, String pathString, int permission) {
        accessLogManager.log("MODE", "CHANGE", new Object[] {
                AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString), Integer.toString(permission, 8) });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.chown(java.lang.String, java.lang.String)) && args(pathString, owner)")
    private void doChown(String pathString, String owner) {
    }

    /**
     * The new owner string is logged exactly as passed, after the absolute path.
     */
    @Before("doChown(pathString, owner)")
    public void startChown(JoinPoint thisJoinPoint, String pathString, String owner) {
        accessLogManager.log("OWNER", "CHANGE", new Object[] {
                AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString), owner });
    }

    @Pointcut("execution(java.io.InputStream com.zenlatix.ds.common.io.FileOperation.getInputStream(java.lang.String)) && args(pathString)")
    private void doGetInputStream(String pathString) {
    }

    /**
     * FILE/READ is written once when an input stream is opened, not per read, and before the
     * stream exists, so a failed open is still logged.
     */
    @Before("doGetInputStream(pathString)")
    public void startGetInputStream(JoinPoint thisJoinPoint, String pathString) {
        accessLogManager.log("FILE", "READ", new Object[]{AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString)});
    }

    @Pointcut("execution(java.io.OutputStream com.zenlatix.ds.common.io.FileOperation.getOutputStream(java.lang.String, boolean, com.zenlatix.ds.common.io.Lock)) && args(pathString, append, lock)")
    private void doGetOutputStream(String pathString, boolean append, Lock lock) {
    }

    /**
     * FILE/WRITE is logged when an output stream is requested; neither the append flag nor the
     * lock becomes part of the entry, so appending and overwriting look the same in the log.
     */
    @Before("doGetOutputStream(pathString, append, lock)")
    public void startGetOutputStream(JoinPoint thisJoinPoint, String pathString, boolean append, Lock lock) {
        FileOperation fileOperation = (FileOperation)thisJoinPoint.getTarget();
        accessLogManager.log("FILE", "WRITE", new Object[] {
                AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.chgrp(java.lang.String, java.lang.String)) && args(pathString, group)")
    private void doChgrp(String pathString, String group) {
    }

    /**
     * The group name is logged as given, following the absolute path.
     */
    @Before("doChgrp(pathString, group)")
    public void startChgrp(JoinPoint thisJoinPoint, String pathString, String group) {
        accessLogManager.log("GROUP", "CHANGE", new Object[] {
                AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString), group });
    }

    @Pointcut("execution(com.zenlatix.ds.common.io.Lock com.zenlatix.ds.common.io.FileOperation.flock(java.lang.String)) && args(pathString)")
    private void doFlock(String pathString) {
    }

    /**
     * The DIR or FILE choice comes from isDirectory evaluated before flock runs, then the absolute
     * path is logged under LOCK.
     */
    @Before("doFlock(pathString)")
    public void startFlock(JoinPoint thisJoinPoint, String pathString) {
        accessLogManager.log(AccessLogUtil.isDirectory(thisJoinPoint, pathString) ? "DIR" : "FILE",
                "LOCK", new Object[] { AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
    }

    /**
     * The trailing .. matches any unlock overload whose first parameter is a String; only that
     * path is bound, so later arguments never reach the advice.
     */
    @Pointcut("execution(com.zenlatix.ds.common.io.Lock com.zenlatix.ds.common.io.FileOperation.unlock(java.lang.String,..)) && args(pathString,..)")
    private void doUnlock(String pathString) {
    }

    /**
     * Same DIR or FILE choice as flock, logged under UNLOCK before the lock is released.
     */
    @Before("doUnlock(pathString)")
    public void startUnlock(JoinPoint thisJoinPoint, String pathString) {
        accessLogManager.log(AccessLogUtil.isDirectory(thisJoinPoint, pathString) ? "DIR" : "FILE",
                "UNLOCK", new Object[] { AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.cp(java.lang.String, java.lang.String, com.zenlatix.ds.common.io.CopyOption)) && args(sourcePathString, destPathString, option)")
    private void doCp(String sourcePathString, String destPathString, CopyOption option) {
    }

    /**
     * Category is decided by the source path only, before copying starts; both source and
     * destination are made absolute and logged in that order, and the copy option is not recorded.
     */
    @Before("doCp(sourcePathString, destPathString, option)")
    public void startCp(JoinPoint thisJoinPoint, String sourcePathString, String destPathString, CopyOption option) {
        accessLogManager.log(AccessLogUtil.isDirectory(thisJoinPoint, sourcePathString) ? "DIR" : "FILE",
                "COPY", new Object[] { AccessLogUtil.toAbsolutePath(thisJoinPoint, sourcePathString),
                AccessLogUtil.toAbsolutePath(thisJoinPoint, destPathString) });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.io.FileOperation.mv(java.lang.String, java.lang.String, com.zenlatix.ds.common.io.MoveOption)) && args(sourcePathString, destPathString, option)")
    private void doMv(String sourcePathString, String destPathString, MoveOption option) {
    }

    /**
     * The source is checked before mv runs, while it is still at its original location, which is
     * what lets isDirectory see it at all.
     */
    @Before("doMv(sourcePathString, destPathString, option)")
    public void startMv(JoinPoint thisJoinPoint, String sourcePathString, String destPathString, MoveOption option) {
        accessLogManager.log(AccessLogUtil.isDirectory(thisJoinPoint, sourcePathString) ? "DIR" : "FILE",
                "MOVE", new Object[] { AccessLogUtil.toAbsolutePath(thisJoinPoint, sourcePathString),
                AccessLogUtil.toAbsolutePath(thisJoinPoint, destPathString) });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FileManager.mount(java.lang.String , com.zenlatix.ds.common.io.MountParam)) && args(pathString, param)")
    private void doMount(String pathString, MountParam param) {
    }

    /**
     * Logs the absolute mount point and the device from MountParam; a null param makes the advice
     * throw before mount runs.
     */
    @Before("doMount(pathString, param)")
    public void startMount(JoinPoint thisJoinPoint, String pathString, MountParam param) {
        accessLogManager.log("MOUNT_POINT", "CREATE", new Object[] {
                AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString), param.getDevice() });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FileManager.unmount(java.lang.String, boolean)) && args(pathString, cleanup)")
    private void doUnmount(String pathString, boolean cleanup) {
    }

    /**
     * Logs only the mount point; the cleanup flag is bound but not part of the entry.
     */
    @Before("doUnmount(pathString, cleanup)")
    public void startUnmount(JoinPoint thisJoinPoint, String pathString, boolean cleanup) {
        accessLogManager.log("MOUNT_POINT", "DELETE", new Object[] {
                AccessLogUtil.toAbsolutePath(thisJoinPoint, pathString) });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FileManager.changeMountPoint(java.lang.String, java.lang.String)) && args(oldPathString, newPathString)")
    private void doChangeMountPoint(String oldPathString, String newPathString) {
    }

    /**
     * Both the old and the new mount point are made absolute and logged in that order.
     */
    @Before("doChangeMountPoint(oldPathString, newPathString)")
    public void startChangeMountPoint(JoinPoint thisJoinPoint, String oldPathString, String newPathString) {
        accessLogManager.log("MOUNT_POINT", "CHANGE", new Object[] {
                AccessLogUtil.toAbsolutePath(thisJoinPoint, oldPathString),
                AccessLogUtil.toAbsolutePath(thisJoinPoint, newPathString) });
    }

    // ftp

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.start())")
    private void doFtpServerStart() {
    }

    /**
     * FTP server start carries no parameters, so a null array is passed.
     */
    @Before("doFtpServerStart()")
    public void startFtpServerStart(JoinPoint thisJoinPoint) {
        accessLogManager.log("FTPSERVER", "BOOT", (Object[])null);
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.stop())")
    private void doFtpServerStop() {
    }

    /**
     * FTP server stop, logged before stop runs.
     */
    @Before("doFtpServerStop()")
    public void startFtpServerStop(JoinPoint thisJoinPoint) {
        accessLogManager.log("FTPSERVER", "SHUTDOWN", (Object[])null);
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setStartOptionEnabled(boolean)) && args(startOptionEnabled)")
    private void doSetStartOptionEnabled(boolean startOptionEnabled) {
    }

    /**
     * Boolean settings follow the same rule as the numeric ones: read the current flag from the
     * target, return if equal. Example: enabled true set to true writes nothing; true set to false
     * logs "false".
     */
    @Before("doSetStartOptionEnabled(startOptionEnabled)")
    public void startSetStartOptionEnabled(JoinPoint thisJoinPoint, boolean startOptionEnabled) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.isStartOptionEnabled() == startOptionEnabled) {
            return;
        }
        accessLogManager.log("FTPSERVER_START_OPTION_ENABLED", "UPDATE",
                new Object[] {String.valueOf(startOptionEnabled)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setPort(int)) && args(port)")
    private void doSetFtpServerPort(int port) {
    }

    /**
     * The FTP port is compared with getPort before the setter runs; 21 set to 2121 logs "2121".
     */
    @Before("doSetFtpServerPort(port)")
    public void startSetFtpServerPort(JoinPoint thisJoinPoint, int port) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.getPort() == port) {
            return;
        }
        accessLogManager.log("FTPSERVER_PORT", "UPDATE", new Object[]{String.valueOf(port)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setIdleTimeout(int)) && args(idleTimeout)")
    private void doSetIdleTimeout(int idleTimeout) {
    }

    /**
     * Idle timeout: logged only when the int differs from the current one.
     */
    @Before("doSetIdleTimeout(idleTimeout)")
    public void startSetIdleTimeout(JoinPoint thisJoinPoint, int idleTimeout) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.getIdleTimeout() == idleTimeout) {
            return;
        }
        accessLogManager.log("FTPSERVER_IDLE_TIMEOUT", "UPDATE", new Object[]{String.valueOf(idleTimeout)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setActiveLocalPort(int)) && args(activePort)")
    private void doSetActiveLocalPort(int activePort) {
    }

    /**
     * Active local port, same compare-then-log sequence.
     */
    @Before("doSetActiveLocalPort(activePort)")
    public void startSetActiveLocalPort(JoinPoint thisJoinPoint, int activePort) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.getActiveLocalPort() == activePort) {
            return;
        }
        accessLogManager.log("FTPSERVER_ACTIVE_PORT", "UPDATE", new Object[]{String.valueOf(activePort)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setPassivePorts(java.lang.String)) && args(passivePorts)")
    private void doSetPassivePorts(String passivePorts) {
    }

    /**
     * Passive ports are a string, so the check uses equals on the current value; an identical
     * range string such as "30000-30010" writes nothing.
     */
    @Before("doSetPassivePorts(passivePorts)")
    public void startSetPassivePorts(JoinPoint thisJoinPoint, String passivePorts) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.getPassivePorts().equals(passivePorts)) {
            return;
        }
        accessLogManager.log("FTPSERVER_PASSIVE_PORT", "UPDATE", new Object[]{passivePorts});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setPassivePortOption(int)) && args(passivePortOption)")
    private void doSetPassivePortOption(int passivePortOption) {
    }

    /**
     * Passive port option is compared as an int before the new option takes effect.
     */
    @Before("doSetPassivePortOption(passivePortOption)")
    public void startSetPassivePortOption(JoinPoint thisJoinPoint, int passivePortOption) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.getPassivePortOption() == passivePortOption) {
            return;
        }
        accessLogManager.log("FTPSERVER_PASSIVE_PORT_OPTION", "UPDATE", new Object[]{String.valueOf(passivePortOption)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setMaxLogins(int)) && args(maxLogins)")
    private void doSetMaxLogins(int maxLogins) {
    }

    /**
     * Maximum logins: equality with getMaxLogins skips the entry.
     */
    @Before("doSetMaxLogins(maxLogins)")
    public void startSetMaxLogins(JoinPoint thisJoinPoint, int maxLogins) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.getMaxLogins() ==maxLogins) {
            return;
        }
        accessLogManager.log("FTPSERVER_MAX_LOGIN", "UPDATE", new Object[]{String.valueOf(maxLogins)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setAnonymousLoginEnabled(boolean)) && args(anonymousLoginEnabled)")
    private void doSetAnonymousLoginEnabled(boolean anonymousLoginEnabled) {
    }

    /**
     * Anonymous login flag, logged as "true" or "false" only on a change.
     */
    @Before("doSetAnonymousLoginEnabled(anonymousLoginEnabled)")
    public void startSetAnonymousLoginEnabled(JoinPoint thisJoinPoint, boolean anonymousLoginEnabled) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.isAnonymousLoginEnabled() == anonymousLoginEnabled) {
            return;
        }
        accessLogManager.log("FTPSERVER_ANONYMOUS_LOGIN_ENABLED", "UPDATE",
                             new Object[] {String.valueOf(anonymousLoginEnabled)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.FtpManager.setMaxAnonymousLogins(int)) && args(maxAnonymousLogins)")
    private void doSetMaxAnonymousLogins(int maxAnonymousLogins) {
    }

    /**
     * Maximum anonymous logins, logged only when it differs from the current value.
     */
    @Before("doSetMaxAnonymousLogins(maxAnonymousLogins)")
    public void startSetMaxAnonymousLogins(JoinPoint thisJoinPoint, int maxAnonymousLogins) {
        FtpManager ftpManager = (FtpManager)thisJoinPoint.getTarget();
        if (ftpManager.getMaxAnonymousLogins() == maxAnonymousLogins) {
            return;
        }
        accessLogManager.log("FTPSERVER_MAX_ANONYMOUS_LOGIN", "UPDATE",
                             new Object[]{String.valueOf(maxAnonymousLogins)});
    }

    // Import

    @Pointcut("execution(com.zenlatix.ds.ie.ImportInfo com.zenlatix.ds.ie.ImportManager.executeImport(com.zenlatix.ds.ie.ImportInfo)) && args(info)")
    private void doExecuteImport(ImportInfo info) {
    }

    /**
     * The import file path is read from ImportInfo and logged before executeImport runs.
     */
    @Before("doExecuteImport(info)")
    public void startExecuteImport(JoinPoint thisJoinPoint, ImportInfo info) {
        accessLogManager.log("SERVER_SETTING", "IMPORT", new Object[]{info.getImportFilePath()});
    }

    // LoggingManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.LoggingManager.setLogArchive(boolean)) && args(archive)")
    private void doSetLogArchive(boolean archive) {
    }

    /**
     * Compares with isLogArchive on the LoggingManager being called; only a flip of the archive
     * flag writes an entry.
     */
    @Before("doSetLogArchive(archive)")
    public void startSetLogArchive(JoinPoint thisJoinPoint, boolean archive) {
        LoggingManager loggingManager = (LoggingManager)thisJoinPoint.getTarget();
        if (loggingManager.isLogArchive() == archive) {
            return;
        }
        accessLogManager.log("LOG_ARCHIVE_ENABLED", "UPDATE", new Object[]{String.valueOf(archive)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.LoggingManager.setArchiveRetentionPeriod(int)) && args(period)")
    private void doSetArchiveRetentionPeriod(int period) {
    }

    /**
     * Archive retention period, compared as an int before the setter stores it.
     */
    @Before("doSetArchiveRetentionPeriod(period)")
    public void startSetArchiveRetentionPeriod(JoinPoint thisJoinPoint, int period) {
        LoggingManager loggingManager = (LoggingManager)thisJoinPoint.getTarget();
        if (loggingManager.getArchiveRetentionPeriod() == period) {
            return;
        }
        accessLogManager.log("LOG_ARCHIVE_RETENTION_PERIOD", "UPDATE", new Object[]{String.valueOf(period)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.LoggingManager.setLogDelete(boolean)) && args(delete)")
    private void doSetLogDelete(boolean delete) {
    }

    /**
     * Log deletion flag, logged only on a change, as "true" or "false".
     */
    @Before("doSetLogDelete(delete)")
    public void startSetLogDelete(JoinPoint thisJoinPoint, boolean delete) {
        LoggingManager loggingManager = (LoggingManager)thisJoinPoint.getTarget();
        if (loggingManager.isLogDelete() ==delete) {
            return;
        }
        accessLogManager.log("LOG_DELETE_ENABLED", "UPDATE", new Object[]{String.valueOf(delete)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.LoggingManager.setLogRetentionPeriod(int)) && args(period)")
    private void doSetLogRetentionPeriod(int period) {
    }

    /**
     * Log retention period; the same value as the current one produces no entry.
     */
    @Before("doSetLogRetentionPeriod(period)")
    public void startSetLogRetentionPeriod(JoinPoint thisJoinPoint, int period) {
        LoggingManager loggingManager = (LoggingManager)thisJoinPoint.getTarget();
        if (loggingManager.getLogRetentionPeriod() == period) {
            return;
        }
        accessLogManager.log("LOG_RETENTION_PERIOD", "UPDATE", new Object[]{String.valueOf(period)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.LoggingManager.defineLogger(com.zenlatix.ds.common.logging.LoggerConf)) && args(conf)")
    private void doDefineLogger(LoggerConf conf) {
    }

    /**
     * A new logger is recorded by the name in its LoggerConf.
     */
    @Before("doDefineLogger(conf)")
    public void startDefineLogger(JoinPoint thisJoinPoint, LoggerConf conf) {
        accessLogManager.log("LOGGER", "CREATE", new Object[] { conf.getName() });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.LoggingManager.updateLogger(com.zenlatix.ds.common.logging.LoggerConf)) && args(conf)")
    private void doUpdateLogger(LoggerConf conf) {
    }

    /**
     * Logger update, identified by the name in the passed configuration.
     */
    @Before("doUpdateLogger(conf)")
    public void startUpdateLogger(JoinPoint thisJoinPoint, LoggerConf conf) {
        accessLogManager.log("LOGGER", "UPDATE", new Object[] { conf.getName() });
    }

    @Pointcut("execution(com.zenlatix.ds.common.logging.LoggerInfo com.zenlatix.ds.common.kernel.modules.LoggingManager.undefineLogger(java.lang.String)) && args(name)")
    private void doUndefineLogger(String name) {
    }

    /**
     * undefineLogger returns LoggerInfo, but only the name argument is available beforehand and is
     * logged.
     */
    @Before("doUndefineLogger(name)")
    public void startUndefineLogger(JoinPoint thisJoinPoint, String name) {
        accessLogManager.log("LOGGER", "DELETE", new Object[] { name });
    }

    // Log Search Condition

    @Pointcut("execution(void com.zenlatix.ds.lsc.LogSearchConditionManager.addLogSearchCondition(com.zenlatix.ds.common.logsearch.LogSearchCondition)) && args(condition)")
    private void doAddLogSearchCondition(LogSearchCondition condition) {
    }

    @Before("doAddLogSearchCondition(condition)")
    public void startAddLogSearchCondition(JoinPoint thisJoinPoint, LogSearchCondition condition) {
        // A new search condition is logged by the name held inside the condition object.
        accessLogManager.log("LOG_SEARCH_COND", "CREATE", new Object[]{condition.getName()});
    }

    @Pointcut("execution(void com.zenlatix.ds.lsc.LogSearchConditionManager.updateLogSearchCondition(java.lang.String, com.zenlatix.ds.common.logsearch.LogSearchCondition)) && args(name, condition)")
    private void doUpdateLogSearchCondition(String name, LogSearchCondition condition) {
    }

    @Before("doUpdateLogSearchCondition(name, condition)")
    public void startUpdateLogSearchCondition(JoinPoint thisJoinPoint, String name, LogSearchCondition condition) {
        // Update logs the name argument rather than reading the condition's name, so the entry
        // identifies the condition by the name the caller looked it up with.
        accessLogManager.log("LOG_SEARCH_COND", "UPDATE", new Object[]{name});
    }

    @Pointcut("execution(void com.zenlatix.ds.lsc.LogSearchConditionManager.removeLogSearchCondition(java.lang.String)) && args(name)")
    private void doRemoveLogSearchCondition(String name) {
    }

    @Before("doRemoveLogSearchCondition(name)")
    public void startRemoveLogSearchCondition(JoinPoint thisJoinPoint, String name) {
        // Removal logs the condition name it was given.
        accessLogManager.log("LOG_SEARCH_COND", "DELETE", new Object[]{name});
    }

    // ProjectRepositoryManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.initRepository(com.zenlatix.ds.common.io.FilePath)) && args(repositoryPath)")
    private void doInitRepository(FilePath repositoryPath) {
    }

    @Before("doInitRepository(repositoryPath)")
    public void startInitRepository(JoinPoint thisJoinPoint, FilePath repositoryPath) {
        // The repository path is converted with getAbsolutePath before it is logged.
        accessLogManager.log("PROJECT", "CREATE", new Object[] {repositoryPath.getAbsolutePath()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.moveRepositoryTo(com.zenlatix.ds.common.io.FilePath, com.zenlatix.ds.common.io.FilePath)) && args(fromPath, toPath)")
    private void doMoveRepositoryTo(FilePath fromPath, FilePath toPath) {
    }

    @Before("doMoveRepositoryTo(fromPath, toPath)")
    public void startMoveRepositoryTo(JoinPoint thisJoinPoint, FilePath fromPath, FilePath toPath) {
        // The two FilePath objects go into the array directly, not via getAbsolutePath as in the
        // neighbouring entries, so their logged form is whatever string conversion FilePath and
        // the log manager apply.
        accessLogManager.log("PROJECT", "MOVE", new Object[] {fromPath, toPath});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.purgeRepository(com.zenlatix.ds.common.io.FilePath, boolean)) && args(repositoryPath, force)")
    private void doPurgeRepository(FilePath repositoryPath, boolean force) {
    }

    @Before("doPurgeRepository(repositoryPath, force)")
    public void startPurgeRepository(JoinPoint thisJoinPoint, FilePath repositoryPath, boolean force) {
        // Purge is logged as PROJECT/DELETE with the absolute path; the force flag is not
        // recorded.
        accessLogManager.log("PROJECT", "DELETE", new Object[] {repositoryPath.getAbsolutePath()});
    }

    @Pointcut("execution(java.lang.String com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.newVersionEntryDir(com.zenlatix.ds.common.io.FilePath, java.lang.String)) && args(repositoryPath, id)")
    private void doNewVersionEntryDir(FilePath repositoryPath, String id) {
    }

    /**
     * Runs only when newVersionEntryDir returns; the returned string is bound as newVersion and
     * logged as a third parameter after the absolute path and entry ID.
     */
    @AfterReturning(pointcut = "doNewVersionEntryDir(repositoryPath, id)",
                    returning = "newVersion")
    public void endNewVersionEntryDir(JoinPoint thisJoinPoint,
            FilePath repositoryPath, String id, String newVersion) {
        accessLogManager.log("PROJECT", "UPDATE",
                new Object[]{repositoryPath.getAbsolutePath(), id, newVersion});
    }

    /**
     * Runs only when newVersionEntryDir throws: the same category and action but with two
     * parameters, since no new version exists; the exception is not caught and still propagates.
     */
    @AfterThrowing(pointcut = "doNewVersionEntryDir(repositoryPath, id)",
                   throwing = "t")
    public void endNewVersionEntryDir(JoinPoint thisJoinPoint,
            FilePath repositoryPath, String id, Throwable t) {
        accessLogManager.log("PROJECT", "UPDATE", new Object[] {repositoryPath.getAbsolutePath(), id });
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.aclUpdated(java.lang.String)) && args(repositoryPath)")
    private void doAclUpdated(String repositoryPath) {
    }

    /**
     * The ACL change receives the repository path as a String, so it is logged without conversion.
     */
    @Before("doAclUpdated(repositoryPath)")
    public void startAclUpdated(JoinPoint thisJoinPoint, String repositoryPath) {
        accessLogManager.log("PROJECT_PERMISSION", "UPDATE", new Object[] {repositoryPath});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.entryLocked(java.lang.String, java.lang.String, java.lang.String)) && args(repositoryPath, entryID, entryName)")
    private void doEntryLocked(String repositoryPath, String entryID, String entryName) {
    }

    /**
     * SCRIPT/LOCK names the repository and entry name; entryID is bound but not logged.
     */
    @Before("doEntryLocked(repositoryPath, entryID, entryName)")
    public void startEntryLocked(JoinPoint thisJoinPoint, String repositoryPath, String entryID, String entryName) {
        accessLogManager.log("SCRIPT", "LOCK", new Object[] {repositoryPath, entryName});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.entryUnlocked(java.lang.String, java.lang.String, java.lang.String)) && args(repositoryPath, entryID, entryName)")
    private void doEntryUnlocked(String repositoryPath, String entryID, String entryName) {
    }

    /**
     * Unlock mirrors the lock entry, again with repository path and entry name only.
     */
    @Before("doEntryUnlocked(repositoryPath, entryID, entryName)")
    public void startEntryUnlocked(JoinPoint thisJoinPoint, String repositoryPath, String entryID, String entryName) {
        accessLogManager.log("SCRIPT", "UNLOCK", new Object[] {repositoryPath, entryName});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager.setLabels(com.zenlatix.ds.common.io.FilePath, java.lang.String, java.lang.String[])) && args(repositoryPath, version, labels)")
    private void doSetLabels(FilePath repositoryPath, String version, String[] labels) {
    }

    /**
     * The labels array goes to AccessLogUtil.toMessageString, and its single result becomes the
     * third parameter, after the absolute repository path and the version.
     */
    @Before("doSetLabels(repositoryPath, version, labels)")
    public void startSetLabels(JoinPoint thisJoinPoint, FilePath repositoryPath, String version, String[] labels) {
        accessLogManager.log("PROJECT_TAG", "UPDATE",
                             new Object[]{repositoryPath.getAbsolutePath(), version,
                                          AccessLogUtil.toMessageString((Object[])labels)});
    }

    // ScriptRunnerContainer

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer.deploy(java.lang.String, java.lang.String, byte[])) && args(serviceName, archiveName, jar)")
    private void doDeploy(String serviceName, String archiveName, byte[] jar) {
    }

    /**
     * Only the service name is logged; the archive name and the jar bytes are bound but left out
     * of the entry.
     */
    @Before("doDeploy(serviceName, archiveName, jar)")
    public void startDeploy(JoinPoint thisJoinPoint, String serviceName, String archiveName, byte[] jar) {
        accessLogManager.log("SERVICE", "DEPLOY", new Object[] {serviceName});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer.undeploy(java.lang.String, java.lang.String)) && args(serviceName, archiveName)")
    private void doUndeploy(String serviceName, String archiveName) {
    }

    /**
     * Undeploy records the service name; the archive name is not logged.
     */
    @Before("doUndeploy(serviceName, archiveName)")
    public void startUndeploy(JoinPoint thisJoinPoint, String serviceName, String archiveName) {
        accessLogManager.log("SERVICE", "UNDEPLOY", new Object[] {serviceName});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer.renameService(java.lang.String, java.lang.String)) && args(oldName, newName)")
    private void doRenameService(String oldName, String newName) {
    }

    /**
     * Rename records old then new name, in the order of the arguments.
     */
    @Before("doRenameService(oldName, newName)")
    public void startRenameService(JoinPoint thisJoinPoint, String oldName, String newName) {
        accessLogManager.log("SERVICE", "RENAME", new Object[] {oldName, newName});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer.cloneService(java.lang.String, java.lang.String)) && args(oldName, newName)")
    private void doCopyService(String oldName, String newName) {
    }

    /**
     * The pointcut matches cloneService and the entry is SERVICE/COPY with source then target
     * name.
     */
    @Before("doCopyService(oldName, newName)")
    public void startCopyService(JoinPoint thisJoinPoint, String oldName, String newName) {
        accessLogManager.log("SERVICE", "COPY", new Object[] {oldName, newName});
    }

    @Pointcut("execution(boolean com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer.kill(java.lang.String, long)) && args(executionID, timeout)")
    private void doKill(String executionID, long timeout) {
    }

    /**
     * PROCESS/END is written before kill runs, so it appears whatever kill returns and however
     * long the timeout; the timeout itself is not logged.
     */
    @Before("doKill(executionID, timeout)")
    public void startKill(JoinPoint thisJoinPoint, String executionID, long timeout) {
        accessLogManager.log("PROCESS", "END", new Object[] {executionID});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer.setMaxExecutionCount(int)) && args(count)")
    private void doSetMaxExecutionCount(int count) {
    }

    /**
     * Unlike the other numeric setters, this one does no comparison: every call logs the count,
     * including ones that repeat the current value.
     */
    @Before("doSetMaxExecutionCount(count)")
    public void startSetMaxExecutionCount(JoinPoint thisJoinPoint, int count) {
        accessLogManager.log("MAX_EXEC_COUNT", "UPDATE", new Object[] { String.valueOf(count) });
    }

    // SessionManager

    @Pointcut("execution(boolean com.zenlatix.ds.common.kernel.modules.SessionManager.invalidateSession(java.lang.String)) && args(sessionID)")
    private void doInvalidateSession(String sessionID) {
    }

    /**
     * A null session ID writes no entry at all and returns before the session manager is touched.
     */
    @Before("doInvalidateSession(sessionID)")
    public void startInvalidateSession(JoinPoint thisJoinPoint, String sessionID) {
        if (sessionID == null) {
            return;
        }

        // The target SessionManager is used to find the session's details so the entry can name
        // who owned it.
        SessionManager sessionManager = (SessionManager)thisJoinPoint.getTarget();
        SessionInfo[] sessionInfos = null;
            // A failure listing sessions is downgraded to a warning through Res.log();
            // sessionInfos stays null and the entry is still written below, just without session
            // details.
            try {
                sessionInfos = sessionManager.getAvailableSessions();
            } catch (Exception e) {
                Res.log().warn("An exception occurred during the available sessions retrieval.");
            }

        // Linear search for the first session whose ID equals sessionID; when there is no match or
        // the list could not be read, sessionInfo stays null.
        SessionInfo sessionInfo = null;
        if (sessionInfos != null) {
            for (SessionInfo info : sessionInfos) {
                if (info.getSessionID().equals(sessionID)) {
                    sessionInfo = info;
                    break;
                }
            }
        }
        // Uses the log overload that takes a SessionInfo first, passing the match or null, with
        // the session ID as the only parameter.
        accessLogManager.log(sessionInfo, "SESSION", "TERMINATE", new Object[] {sessionID});
    }

    @Pointcut("execution(java.lang.String com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager.loginAsRoot(java.lang.String, java.lang.String, java.lang.String)) && args(description, clientID, remoteHost)")
    private void doLoginAsRoot(String description, String clientID, String remoteHost) {
    }

    /**
     * Root login success: the user name is fixed to "root" and the returned session ID is logged
     * with host and description; clientID is not passed on.
     */
    @AfterReturning(pointcut = "doLoginAsRoot(description, clientID, remoteHost)",
                    returning = "sessionID")
    public void startLoginAsRoot(JoinPoint thisJoinPoint,
                                 String description, String clientID, String remoteHost, String sessionID) {
        accessLogManager.log("root", remoteHost, description, "SESSION", "LOGIN", sessionID);
    }

    /**
     * Root login failure writes the same entry with a null session ID and lets the exception
     * continue to the caller.
     */
    @AfterThrowing(pointcut = "doLoginAsRoot(description, clientID, remoteHost)",
                   throwing = "t")
    public void startLoginAsRoot(JoinPoint thisJoinPoint,
                                 String description, String clientID, String remoteHost, Throwable t) {
        accessLogManager.log("root", remoteHost, description, "SESSION", "LOGIN", null);
    }

    // SystemManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.SystemManager.deleteTmpDir())")
    private void doDeleteTmpDir() {
    }

    /**
     * Temporary directory deletion carries no parameters.
     */
    @Before("doDeleteTmpDir()")
    public void startDeleteTmpDir(JoinPoint thisJoinPoint) {
        accessLogManager.log("TMP_DIR", "DELETE", (Object[])null);
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.SystemManager.runGC())")
    private void doRunGC() {
    }

    /**
     * A garbage collection run is logged as MEMORY/CLEANUP with no parameters.
     */
    @Before("doRunGC()")
    public void starRunGC(JoinPoint thisJoinPoint) {
        accessLogManager.log("MEMORY", "CLEANUP", (Object[])null);
    }

    // TeamDevelopmentManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.TeamDevelopmentManager.setTeamDevelopmentEnabled(boolean)) && args(b)")
    private void doSetTeamDevelopmentEnabled(boolean b) {
    }

    /**
     * Team development flag: the current state comes from the target, and an unchanged value
     * writes nothing.
     */
    @Before("doSetTeamDevelopmentEnabled(b)")
    public void startSetTeamDevelopmentEnabled(JoinPoint thisJoinPoint, boolean b) {
        TeamDevelopmentManager teamDevManager = (TeamDevelopmentManager)thisJoinPoint.getTarget();
        if (teamDevManager.isTeamDevelopmentEnabled() == b) {
            return;
        }
        accessLogManager.log("TEAM_DEV_ENABLED", "UPDATE", new Object[]{String.valueOf(b)});
    }

    // TriggerManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.TriggerManager.addTask(com.zenlatix.ds.common.trigger.Task)) && args(task)")
    private void doAddTask(Task task) {
    }

    /**
     * The trigger name is read through task.getTrigger(), so a task without a trigger makes the
     * advice throw before addTask runs.
     */
    @Before("doAddTask(task)")
    public void startAddTask(JoinPoint thisJoinPoint, Task task) {
        accessLogManager.log("TRIGGER", "CREATE", new Object[] {task.getTrigger().getTriggerName()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.TriggerManager.updateTask(com.zenlatix.ds.common.trigger.Task)) && args(task)")
    private void doUpdateTask(Task task) {
    }

    /**
     * Update is logged by trigger name, read from the task before updateTask runs.
     */
    @Before("doUpdateTask(task)")
    public void startUpdateTask(JoinPoint thisJoinPoint, Task task) {
        accessLogManager.log("TRIGGER", "UPDATE", new Object[] {task.getTrigger().getTriggerName()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.TriggerManager.removeTask(com.zenlatix.ds.common.trigger.Task)) && args(task)")
    private void doRemoveTask(Task task) {
    }

    /**
     * Removal, again identified by the trigger name.
     */
    @Before("doRemoveTask(task)")
    public void startRemoveTask(JoinPoint thisJoinPoint, Task task) {
        accessLogManager.log("TRIGGER", "DELETE", new Object[] {task.getTrigger().getTriggerName()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.TriggerManager.suspendTask(com.zenlatix.ds.common.trigger.Task)) && args(task)")
    private void doSuspendTask(Task task) {
    }

    /**
     * Suspension is logged by trigger name; there is no check that the task is currently active.
     */
    @Before("doSuspendTask(task)")
    public void startSuspendTask(JoinPoint thisJoinPoint, Task task) {
        accessLogManager.log("TRIGGER", "SUSPEND", new Object[] {task.getTrigger().getTriggerName()});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.TriggerManager.setEnabled(com.zenlatix.ds.common.trigger.Task, boolean)) && args(task, enabled)")
    private void doSetEnabled(Task task, boolean enabled) {
    }

    /**
     * The enabled flag is placed in the array as a boxed Boolean, not converted with
     * String.valueOf like the other flags, and there is no comparison with the current state.
     */
    @Before("doSetEnabled(task, enabled)")
    public void startSetEnabled(JoinPoint thisJoinPoint, Task task, boolean enabled) {
        accessLogManager.log("TRIGGER_ENABLED", "UPDATE", new Object[] {task.getTrigger().getTriggerName(), enabled});
    }

    /**
     * This pointcut names the server trigger manager class directly, so only saveTask executions
     * on that class are logged.
     */
    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager.saveTask(com.zenlatix.ds.common.trigger.Task, java.lang.String, com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction)) && args(task, saveDir, saver)")
    private void doSaveTask(Task task, String saveDir, SaveTriggerForNodeAction saver) {
    }

    @Before("doSaveTask(task, saveDir, saver)")
    public void startSaveTask(JoinPoint thisJoinPoint, Task task, String saveDir, SaveTriggerForNodeAction saver) {
        // The owner and trigger name form the file name as "owner@trigger"; for owner "admin" and
        // trigger "nightly" this is "admin@nightly".
        String owner = task.getOwner();
        String fileName = owner + "@" + task.getTrigger().getTriggerName();
        // The logged path is saveDir, DataSpiderSystem.SEPARATOR and that file name joined in
        // order; the saver argument plays no part.
        String filePath = saveDir + DataSpiderSystem.SEPARATOR + fileName;
        accessLogManager.log("FILE", "CREATE", new Object[] {filePath});
    }

    // TriggerRetry

    @Pointcut("execution(java.lang.String com.zenlatix.ds.triggerretry.TriggerRetryManager.retryTask(java.lang.String)) && args(id)")
    private void doRetryTask(String id) {
    }

    /**
     * The retry ID is logged before retryTask runs, whatever it returns.
     */
    @Before("doRetryTask(id)")
    public void startRetryTask(JoinPoint thisJoinPoint, String id) {
        accessLogManager.log("RETRY_TASK", "EXECUTE", new Object[] {id});
    }

    /**
     * Matches the array form of removeRetryRecord; all IDs go into one entry rather than one entry
     * each.
     */
    @Pointcut("execution(void com.zenlatix.ds.triggerretry.TriggerRetryManager.removeRetryRecord(java.lang.String[])) && args(ids)")
    private void doRemoveRetryRecord(String[] ids) {
    }

    @Before("doRemoveRetryRecord(ids)")
    public void startRemoveRetryRecord(JoinPoint thisJoinPoint, String[] ids) {
        // The ID array is reduced to a single value by AccessLogUtil.toMessageString, which
        // becomes the only parameter.
        accessLogManager.log("RETRY_TASK", "DELETE", new Object[] {AccessLogUtil.toMessageString((Object[])ids)});
    }

    /**
     * The trailing .. lets any removeRetryRecordByTask overload starting with a Task match; only
     * the task is bound.
     */
    @Pointcut("execution(void com.zenlatix.ds.triggerretry.TriggerRetryManager.removeRetryRecordByTask(com.zenlatix.ds.common.trigger.Task, ..)) && args(task, ..)")
    private void doRemoveRetryRecordByTask(Task task) {
    }

    @Before("doRemoveRetryRecordByTask(task)")
    public void startRemoveRetryRecordByTask(JoinPoint thisJoinPoint, Task task) {
        // The task is identified by getTaskId here, not by its trigger name as in the
        // TriggerManager entries.
        accessLogManager.log("RETRY_TASK", "DELETE", new Object[] {task.getTaskId()});
    }

    /**
     * The * return type and trailing .. make every changeUnread overload beginning with a String
     * and an Unread match, whatever it returns.
     */
    @Pointcut("execution(* com.zenlatix.ds.triggerretry.TriggerRetryManager.changeUnread(java.lang.String, com.zenlatix.ds.triggerretry.Unread, ..)) && args(id, unread, ..)")
    private void doChangeUnread(String id, Unread unread) {
    }

    @Before("doChangeUnread(id, unread)")
    public void startChangeUnread(JoinPoint thisJoinPoint, String id, com.zenlatix.ds.triggerretry.Unread unread) {
        // The Unread value is logged through its toString form after the record ID.
        accessLogManager.log("RETRY_TASK_UNREAD", "CHANGE", new Object[] {id, unread.toString()});
    }

    /**
     * Bulk variant: any changeAllUnread overload whose first argument is an Unread matches.
     */
    @Pointcut("execution(* com.zenlatix.ds.triggerretry.TriggerRetryManager.changeAllUnread(com.zenlatix.ds.triggerretry.Unread, ..)) && args(unread, ..)")
    private void doChangeAllUnread(Unread unread) {
    }

    @Before("doChangeAllUnread(unread)")
    public void startChangeAllUnread(JoinPoint thisJoinPoint, Unread unread) {
        // Only the Unread value is logged, since no single record ID applies.
        accessLogManager.log("RETRY_TASK_UNREAD", "CHANGE", new Object[] {unread.toString()});
    }

    // UserManager

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.addUser(java.lang.String, char[], java.lang.String)) && args(userID, rawPassword, primaryGroup)")
    private void doAddUser(String userID, char[] rawPassword, String primaryGroup) {
    }

    /**
     * User creation logs the user ID and primary group; the raw password is bound but never
     * written.
     */
    @Before("doAddUser(userID, rawPassword, primaryGroup)")
    public void startAddUser(JoinPoint thisJoinPoint, String userID, char[] rawPassword, String primaryGroup) {
        accessLogManager.log("USER", "CREATE", new Object[] {userID, primaryGroup});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.deleteUser(java.lang.String)) && args(userID)")
    private void doDeleteUser(String userID) {
    }

    /**
     * Deletion logs the user ID only.
     */
    @Before("doDeleteUser(userID)")
    public void startDeleteUser(JoinPoint thisJoinPoint, String userID) {
        accessLogManager.log("USER", "DELETE", new Object[] {userID});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.updateUserPassword(java.lang.String, char[])) && args(userID, rawPassword)")
    private void doUpdateUserPassword(String userID, char[] rawPassword) {
    }

    /**
     * PASSWORD/UPDATE names the user whose password changes; the password characters are not
     * included.
     */
    @Before("doUpdateUserPassword(userID, rawPassword)")
    public void startUpdateUserPassword(JoinPoint thisJoinPoint, String userID, char[] rawPassword) {
        accessLogManager.log("PASSWORD", "UPDATE", new Object[] {userID});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.updateUserDescription(java.lang.String, java.lang.String)) && args(userID, description)")
    private void doUpdateUserDescription(String userID, String description) {
    }

    /**
     * The current user is fetched through AccessLogUtil.getUserFor, and the entry is skipped only
     * when that user exists with a non-null description equal to the new one. An unknown user or a
     * null stored description always leads to an entry; "build team" set to "build team" leads to
     * none.
     */
    @Before("doUpdateUserDescription(userID, description)")
    public void startUpdateUserDescription(JoinPoint thisJoinPoint, String userID, String description) {
        DSUser user = AccessLogUtil.getUserFor(thisJoinPoint, userID);
        if (user != null && user.getDescription() != null && user.getDescription().equals(description)) {
            return;
        }
        accessLogManager.log("USER_DESC", "UPDATE", new Object[] {userID, description});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.updateUserUmask(java.lang.String, int)) && args(userID, umask)")
    private void doUpdateUserUmask(String userID, int umask) {
    }

    /**
     * Skipped only when the user is found and its umask already equals the new one; a user that
     * cannot be found is always logged.
     */
    @Before("doUpdateUserUmask(userID, umask)")
    public void startUpdateUserUmask(JoinPoint thisJoinPoint, String userID, int umask) {
        DSUser user = AccessLogUtil.getUserFor(thisJoinPoint, userID);
        if (user != null && user.getUmask() == umask) {
            return;
        }
        // & binds tighter than ^, so this is 0666 ^ (umask & 0666): the umask clears bits from
        // rw-rw-rw-. Umask 022 gives 0644, logged as "644"; umask 077 keeps only 066, giving 0600
        // and "600".
        String mode = Integer.toString(0666 ^ umask & 0666, 8);
        accessLogManager.log("USER_PERMISSION", "UPDATE", new Object[] {userID, mode});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.addUserGroup(java.lang.String, java.lang.String)) && args(userID, groupID)")
    private void doAddUserGroup(String userID, String groupID) {
    }

    /**
     * The parameters are group then user, the reverse of the method's argument order.
     */
    @Before("doAddUserGroup(userID, groupID)")
    public void startAddUserGroup(JoinPoint thisJoinPoint, String userID, String groupID) {
        accessLogManager.log("GROUP_USER", "ADD", new Object[] {groupID, userID});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.deleteUserGroup(java.lang.String, java.lang.String)) && args(userID, groupID)")
    private void doDeleteUserGroup(String userID, String groupID) {
    }

    /**
     * Same group-then-user order for removing a user from a group.
     */
    @Before("doDeleteUserGroup(userID, groupID)")
    public void startDeleteUserGroup(JoinPoint thisJoinPoint, String userID, String groupID) {
        accessLogManager.log("GROUP_USER", "DELETE", new Object[] {groupID, userID});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.updateUserPrimaryGroup(java.lang.String, java.lang.String)) && args(userID, primaryGroup)")
    private void doUpdateUserPrimaryGroup(String userID, String primaryGroup) {
    }

    /**
     * Like the description check: skipped only for a known user whose non-null primary group
     * equals the new one.
     */
    @Before("doUpdateUserPrimaryGroup(userID, primaryGroup)")
    public void startUpdateUserPrimaryGroup(JoinPoint thisJoinPoint, String userID, String primaryGroup) {
        DSUser user = AccessLogUtil.getUserFor(thisJoinPoint, userID);
        if (user != null && user.getPrimaryGroup() != null && user.getPrimaryGroup().equals(primaryGroup)) {
            return;
        }
        accessLogManager.log("USER_PRIMARY_GROUP", "UPDATE", new Object[] {userID, primaryGroup});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.UserManager.updateUserOwnerGroup(java.lang.String, java.lang.String, boolean)) && args(userID, groupID, inCharge)")
    private void doUpdateUserOwnerGroup(String userID, String groupID, boolean inCharge) {
    }

    /**
     * Logs group, user and the inCharge flag, the flag as a boxed Boolean; no comparison with the
     * current state is made.
     */
    @Before("doUpdateUserOwnerGroup(userID, groupID, inCharge)")
    public void startUpdateUserOwnerGroup(JoinPoint thisJoinPoint, String userID, String groupID, boolean inCharge) {
        accessLogManager.log("GROUP_OWNER", "UPDATE", new Object[] {groupID, userID, inCharge});
    }

    @Pointcut("execution(int com.zenlatix.ds.common.kernel.modules.UserManager.addGroup(java.lang.String, java.lang.String)) && args(groupID, description)")
    private void doAddGroup(String groupID, String description) {
    }

    /**
     * Group creation logs ID and description before addGroup returns its int result.
     */
    @Before("doAddGroup(groupID, description)")
    public void startAddGroup(JoinPoint thisJoinPoint, String groupID, String description) {
        accessLogManager.log("GROUP", "CREATE", new Object[] {groupID, description});
    }

    @Pointcut("execution(int com.zenlatix.ds.common.kernel.modules.UserManager.deleteGroup(java.lang.String)) && args(groupID)")
    private void doDeleteGroup(String groupID) {
    }

    /**
     * Group deletion logs the group ID only.
     */
    @Before("doDeleteGroup(groupID)")
    public void startDeleteGroup(JoinPoint thisJoinPoint, String groupID) {
        accessLogManager.log("GROUP", "DELETE", new Object[] {groupID});
    }

    @Pointcut("execution(int com.zenlatix.ds.common.kernel.modules.UserManager.updateGroupDescription(java.lang.String, java.lang.String)) && args(groupID, description)")
    private void doUpdateGroupDescription(String groupID, String description) {
    }

    /**
     * Group description changes are logged on every call, with no check against the current
     * description.
     */
    @Before("doUpdateGroupDescription(groupID, description)")
    public void startUpdateGroupDescription(JoinPoint thisJoinPoint, String groupID, String description) {
        accessLogManager.log("GROUP_DESC", "UPDATE", new Object[] {groupID, description});
    }

    // WebContainer

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.WebContainer.setPort(int)) && args(port)")
    private void doSetPort(int port) {
    }

    /**
     * The web container's current port is read from the target before the setter; 8080 set to 8443
     * logs "8443", 8080 to 8080 writes nothing.
     */
    @Before("doSetPort(port)")
    public void startSetPort(JoinPoint thisJoinPoint, int port) {
        WebContainer webContainer = (WebContainer)thisJoinPoint.getTarget();
        if (webContainer.getPort() == port) {
            return;
        }
        accessLogManager.log("PORT_NUMBER", "UPDATE", new Object[]{String.valueOf(port)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.WebContainer.setUseSSL(boolean)) && args(useSSL)")
    private void doSetUseSSL(boolean useSSL) {
    }

    /**
     * HTTPS toggle, logged only on a change and placed in the array as a boxed Boolean.
     */
    @Before("doSetUseSSL(useSSL)")
    public void startSetUseSSL(JoinPoint thisJoinPoint, boolean useSSL) {
        WebContainer webContainer = (WebContainer)thisJoinPoint.getTarget();
        if (webContainer.useSSL() == useSSL) {
            return;
        }
        accessLogManager.log("HTTPS_ENABLED", "UPDATE", new Object[]{useSSL});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.WebContainer.setSSLPort(int)) && args(port)")
    private void doSetSSLPort(int port) {
    }

    /**
     * The HTTPS port is compared with getSSLPort and logged as a string only when it changes.
     */
    @Before("doSetSSLPort(port)")
    public void startSetSSLPort(JoinPoint thisJoinPoint, int port) {
        WebContainer webContainer = (WebContainer)thisJoinPoint.getTarget();
        if (webContainer.getSSLPort() == port) {
            return;
        }
        accessLogManager.log("HTTPS_PORT_NUMBER", "UPDATE", new Object[]{String.valueOf(port)});
    }

    @Pointcut("execution(void com.zenlatix.ds.common.kernel.modules.WebContainer.setStoreRawPassword(char[])) && args(rawPassword)")
    private void doSetStoreRawPassword(char[] rawPassword) {
    }

    /**
     * The current and new keystore passwords are compared by content, via String.valueOf on each
     * char array; a matching password writes nothing.
     */
    @Before("doSetStoreRawPassword(rawPassword)")
    public void startSetStoreRawPassword(JoinPoint thisJoinPoint, char[] rawPassword) {
        WebContainer webContainer = (WebContainer)thisJoinPoint.getTarget();
        if (String.valueOf(webContainer.getStoreRawPassword()).equals(String.valueOf(rawPassword))) {
            return;
        }
        // Neither the old nor the new password appears in the entry; the null array leaves only
        // KEYSTORE_PASSWORD/UPDATE.
        accessLogManager.log("KEYSTORE_PASSWORD", "UPDATE", (Object[])null);
    }

}
