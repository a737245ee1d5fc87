/*
 * Serves the repository database. init reads the module's kernel parameters, loads the type's
 * driver, column types and read/write actions into a DBWorker, and opens one test connection
 * before the repository counts as available. Each plain data method opens its own connection,
 * hands it to the worker and closes it on return, so no connection is held between calls. The
 * overloads that take a Connection leave opening, committing and closing to the caller.
 * isAvailable and getConnection both depend on driverManager, which is set only at the end of a
 * successful init and cleared by destroy.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.kernel.share.db.DBObject;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

/**
 * The repository database manager. The kernel parameters of the module name the database type
 * (META-INF/&lt;type&gt;.properties of the module: driver, column types, read and write actions),
 * the JDBC URL, user, password and driver jars; without a type the repository is not available.
 * Each call runs on a connection of its own.
 */
public class DataSpiderDatabaseManagerImpl implements DataSpiderDatabaseManager, ModuleComponent {

    /**
     * init dereferences this, so setModuleContext must be called before init.
     */
    private ModuleContext context;

    /**
     * Shared by every call; init resets it and then registers the type's column types and actions
     * into it.
     */
    private final DBWorker worker = new DBWorker();

    /**
     * Null until init succeeds and again after destroy; a null value is what makes the repository
     * unavailable.
     */
    private JDBCDriverManager driverManager;

    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    @Override
    public void init() throws Exception {
        ModuleAttributes attrs = context.getAttributes();
        String type = attrs.getString("type");
        // A missing or blank type is not an error: init logs it and returns, leaving driverManager
        // null, so isAvailable reports false.
        if (type == null || type.trim().equals("")) {
            Res.log().info("REPOSITORY_NOT_CONFIGURED");
            return;
        }
        DBProperties props = new DBProperties(context, type.trim());
        // A type that is given but has no driver entry fails init with an SQLException instead of
        // leaving the repository silently off.
        if (props.getDriver() == null) {
            throw new SQLException(Res.getString(Res.DRIVER_DEFINITION_NOT_FOUND, type));
        }
        worker.reset();
        // Keys are boxed int codes. The raw Map forces these casts, which throw ClassCastException
        // if the properties yield other classes.
        for (Iterator i = props.getColumnTypes().entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            worker.setColumnType(((Integer) entry.getKey()).intValue(), (String) entry.getValue());
        }
        // The module's class loader is passed both to the action lookups and to the driver setup.
        ClassLoader loader = context.getModuleClassLoader();
        for (Iterator i = props.getSetActions(loader).entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            worker.setSetAction(((Integer) entry.getKey()).intValue(), (DBWorker.SetParameterAction) entry.getValue());
        }
        for (Iterator i = props.getGetActions(loader).entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            worker.setGetAction(((Integer) entry.getKey()).intValue(), (DBWorker.GetObjectAction) entry.getValue());
        }
        JDBCDriverManager manager = new JDBCDriverManager();
        manager.setJarClassPath(attrs.getString("jar"));
        // Without a url parameter the default is an embedded H2 file database named repository
        // under the data directory. For example, /opt/data gives
        // jdbc:h2:file:/opt/data/repository;DB_CLOSE_DELAY=-1. That suffix keeps the H2 database
        // open until the JVM exits, not just until its last connection closes.
        manager.setURL(attrs.getString("url", "jdbc:h2:file:" + new File(LocalSystem.getDataDir(), "repository").getAbsolutePath() + ";DB_CLOSE_DELAY=-1"));
        manager.setUser(attrs.getString("user"));
        manager.setPassword(attrs.getPassword("password", null));
        manager.setup(props.getDriver(), loader);
        // Opening and at once closing one connection proves the URL and credentials work; if it
        // throws, driverManager stays null.
        manager.newConnection().close();
        // Assigned only after the test connection succeeds, so a failed init never leaves a
        // half-configured manager visible.
        this.driverManager = manager;
        Res.log().info("REPOSITORY_AVAILABLE|TYPE=" + type + "|URL=" + manager.getURL());
    }

    @Override
    public void destroy() throws Exception {
        // Clearing the reference makes isAvailable false and getConnection throw; nothing is
        // closed here because no connection is kept.
        driverManager = null;
    }

    @Override
    public boolean isAvailable() {
        return driverManager != null;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Every one-shot method and the transactional execute come through here, so all of them
        // fail alike when unavailable.
        if (driverManager == null) {
            throw new SQLException("Repository database is not available.");
        }
        return driverManager.newConnection();
    }

    @Override
    public boolean tableExists(String tableName) throws SQLException {
        // try-with-resources closes the per-call connection even when the worker throws.
        try (Connection con = getConnection()) {
            return worker.tableExists(con, tableName);
        }
    }

    @Override
    public boolean createTable(DBTableMetaData table, boolean checkBeforeCreate) throws SQLException {
        try (Connection con = getConnection()) {
            // Any worker result of zero or more counts as success; a negative result becomes
            // false.
            return worker.createTable(con, table, checkBeforeCreate) >= 0;
        }
    }

    @Override
    public boolean dropTable(String tableName, boolean checkBeforeDrop) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.dropTable(con, tableName, checkBeforeDrop) >= 0;
        }
    }

    @Override
    public DBObject[] select(DBObject condition) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.select(con, condition);
        }
    }

    @Override
    public int selectCount(DBObject condition) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.selectCount(con, condition);
        }
    }

    @Override
    public int insert(DBObject data) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.insert(con, data);
        }
    }

    @Override
    public int update(DBObject data) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.update(con, data);
        }
    }

    @Override
    public int update(DBObject data, DBObject condition) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.update(con, data, condition);
        }
    }

    @Override
    public int store(DBObject data) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.store(con, data);
        }
    }

    @Override
    public int delete(DBObject condition) throws SQLException {
        try (Connection con = getConnection()) {
            return worker.delete(con, condition);
        }
    }

    /**
     * Runs the changes in one transaction: all of them or none.
     */
    @Override
    public int execute(DBOperation operation) throws SQLException {
        try (Connection con = getConnection()) {
            // With auto-commit off, the loop's statements form one transaction; commit runs only
            // after every entry has succeeded.
            con.setAutoCommit(false);
            try {
                int count = execute(con, operation);
                con.commit();
                return count;
            } catch (SQLException | RuntimeException e) {
                con.rollback();
                throw e;
            }
        }
    }

    /**
     * Runs the operation on the caller's connection, which commits; returns the rows changed.
     */
    @Override
    public int execute(Connection con, DBOperation operation) throws SQLException {
        // Sums the row counts of all entries in order; for example, an insert of 1 row, an update
        // of 3 and a delete of 2 return 6.
        int count = 0;
        for (DBOperation.Entry entry : operation.getEntries()) {
            switch (entry.getKind()) {
            case DBOperation.INSERT:
                count += worker.insert(con, entry.getData());
                break;
            case DBOperation.UPDATE:
                count += worker.update(con, entry.getData());
                break;
            case DBOperation.STORE:
                count += worker.store(con, entry.getData());
                break;
            // Every kind other than INSERT, UPDATE and STORE is run as a delete, with the entry's
            // data as its condition.
            default:
                count += worker.delete(con, entry.getData());
                break;
            }
        }
        return count;
    }

    /**
     * These connection overloads neither open, commit nor close; the caller owns the connection
     * and its transaction.
     */
    @Override
    public int insert(Connection con, DBObject data) throws SQLException {
        return worker.insert(con, data);
    }

    @Override
    public int update(Connection con, DBObject data) throws SQLException {
        return worker.update(con, data);
    }

    @Override
    public int delete(Connection con, DBObject condition) throws SQLException {
        return worker.delete(con, condition);
    }
}
