package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.kernel.share.db.DBObject;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The repository database: rows of DBObjects selected and changed by their set columns.
 */
public interface DataSpiderDatabaseManager extends ServerModule {

    /**
     * False when no repository database is configured; then the other methods fail.
     */
    boolean isAvailable();

    Connection getConnection() throws SQLException;

    boolean tableExists(String tableName) throws SQLException;

    /**
     * True when the table was made (false when it existed and check was asked for).
     */
    boolean createTable(DBTableMetaData table, boolean checkBeforeCreate) throws SQLException;

    boolean dropTable(String tableName, boolean checkBeforeDrop) throws SQLException;

    DBObject[] select(DBObject condition) throws SQLException;

    int selectCount(DBObject condition) throws SQLException;

    int insert(DBObject data) throws SQLException;

    int update(DBObject data) throws SQLException;

    int update(DBObject data, DBObject condition) throws SQLException;

    int store(DBObject data) throws SQLException;

    int delete(DBObject condition) throws SQLException;

    int execute(DBOperation operation) throws SQLException;

    int execute(Connection con, DBOperation operation) throws SQLException;

    /**
     * The same on a connection of the caller, which commits or rolls back itself.
     */
    int insert(Connection con, DBObject data) throws SQLException;

    int update(Connection con, DBObject data) throws SQLException;

    int delete(Connection con, DBObject condition) throws SQLException;
}
