/*
 * Builds and runs plain SQL through JDBC to check for, create and drop tables, and to count,
 * select, insert, update, store and delete rows described by DBObject instances. Each operation
 * assembles SQL text with the append helpers, prepares it, binds values with setParameters in the
 * same column order the text was built in, runs it, and closes the statement and result set in
 * finally blocks. Per-type behaviour is held in three arrays indexed by DBColumnType index: DDL
 * type names, parameter binders and result readers. Where a slot is empty, the column type's own
 * name, setObject or getObject is used instead.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.kernel.share.db.DBColumn;
import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBObject;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableForeignKey;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;
import com.zenlatix.ds.kernel.share.db.DBTableUniqueKey;

import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBWorker {
    /**
     * DDL type names used by appendCreateTable in place of DBColumnType.getName; a null slot falls
     * back to that name. All three arrays have DBColumnType.SIZE slots and are indexed by
     * DBColumnType.getIndex.
     */
    private final String[] columnTypes = new String[DBColumnType.SIZE];
    /**
     * Binders used by setParameters for non-null values; a null slot means setObject with the
     * type's SQL type.
     */
    private final SetParameterAction[] setActions = new SetParameterAction[DBColumnType.SIZE];
    /**
     * Readers used by toDBObject; a null slot means ResultSet.getObject.
     */
    private final GetObjectAction[] getActions = new GetObjectAction[DBColumnType.SIZE];

    /**
     * Clears the binders and readers so every type goes back to the JDBC defaults; names set
     * through setColumnType are kept.
     */
    void reset() {
        for (int i = 0; i < setActions.length; i++) {
            setActions[i] = null;
        }
        for (int i = 0; i < getActions.length; i++) {
            getActions[i] = null;
        }
    }

    /**
     * The index is checked against setActions.length, which equals the columnTypes length since
     * both hold DBColumnType.SIZE slots.
     */
    void setColumnType(int index, String name) {
        Assert.lessThan(setActions.length, index, "ColumnTypes Index");

        Res.log().finfo("SET_COLUMN_TYPE|INDEX=" + index + "|TYPE=" + name);
        columnTypes[index] = name;
    }

    /**
     * Replaces the binder for one type index; passing null makes that type use setObject again.
     */
    void setSetAction(int index, SetParameterAction action) {
        Assert.lessThan(setActions.length, index, "SetActions Index");
        
        Res.log().finfo("SET_SET_ACTION|INDEX=" + index + "|ACTION=" + action);
        setActions[index] = action;
    }

    /**
     * Replaces the reader for one type index; passing null makes that type use getObject again.
     */
    void setGetAction(int index, GetObjectAction action) {
        Assert.lessThan(getActions.length, index, "GetActions Index");

        Res.log().finfo("SET_GET_ACTION|INDEX=" + index + "|ACTION=" + action);
        getActions[index] = action;
    }

    /**
     * Probes for the table by preparing and running select 1 from it; a failure at either step is
     * read as the table being absent, so any SQLException raised there yields false. Exceptions
     * from closing the result set or statement still propagate.
     */
    boolean tableExists(Connection con, String tableName) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(tableName, "tableName");

        PreparedStatement statement = null;
        try {
            try {
                statement = createSelectTableStatement(con, tableName);
            } catch (SQLException e) {
                // Drivers such as H2 check the table already when preparing.
                return false;
            }
            ResultSet result = null;
            try {
                // Only the query's success matters; no rows are read, so an empty table still
                // counts as existing.
                result = statement.executeQuery();
                return true;
            } catch (SQLException e) {
                return false;
            } finally {
                if (result != null) {
                    result.close();
                }               
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Builds " select 1 from <table>"; the table name is appended as text, not bound as a
     * parameter.
     */
    private PreparedStatement createSelectTableStatement(Connection con, String tableName) throws SQLException {
        StringBuffer sql = new StringBuffer();
        appendSelect1(sql);
        appendFrom(sql, tableName);
        
        PreparedStatement statement = null;
        try {
            Res.query().debug(sql.toString());
            statement = con.prepareStatement(sql.toString());
            return statement;
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            throw e;
        }
    }

    /**
     * Returns -1 without sending anything when checkBeforeCreate is set and the table already
     * exists; otherwise returns the executeUpdate count of the CREATE TABLE statement.
     */
    int createTable(Connection con, DBTableMetaData table, boolean checkBeforeCreate) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(table, "DBTable");

        if (checkBeforeCreate) {
            if (tableExists(con, table.getName())) {
                return -1;
            }
        }

        Statement statement = null;
        try {
            // A plain Statement is enough because the DDL has no parameters.
            statement = con.createStatement();
            return statement.executeUpdate(createCreateTableQuery(table));            
        } finally {
            if (statement != null) {
                statement.close();
            }        
        }
    }

    private String createCreateTableQuery(DBTableMetaData table) throws SQLException {
        StringBuffer ddl = new StringBuffer();
        appendCreateTable(ddl, table.getName(), table.getColumns(), table.getPrimaryKeys(),
                table.getForeignKeys(), table.getUniqueKeys());
        Res.query().debug(ddl.toString());        
        return ddl.toString();
    }

    /**
     * Mirrors createTable: with checkBeforeDrop set, a table that tableExists cannot find gives -1
     * and no DROP is sent.
     */
    int dropTable(Connection con, String tableName, boolean checkBeforeDrop) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(tableName, "TableName");

        if (checkBeforeDrop) {
            if (!tableExists(con, tableName)) {
                return -1;
            }
        }

        Statement statement = null;
        try {
            statement = con.createStatement();
            return statement.executeUpdate(createDropTableQuery(tableName));            
        } finally {
            if (statement != null) {
                statement.close();
            }        
        }
    }

    private String createDropTableQuery(String tableName) throws SQLException {
        StringBuffer ddl = new StringBuffer();
        appendDropTable(ddl, tableName);
        Res.query().debug(ddl.toString());        
        return ddl.toString();
    }

    /**
     * Counts rows whose active columns equal their current values; with no active columns the
     * WHERE clause is empty and the whole table is counted.
     */
    int selectCount(Connection con, DBObject condition) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(condition, "DBObject");

        return selectCount(con, condition.getName(), condition.getActiveColumns());
    }


    private int selectCount(Connection con, String tableName, DBColumn[] condition) throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = createSelectCountStatement(con, tableName, condition);
            ResultSet result = null;
            try {
                result = statement.executeQuery();
                // COUNT(*) without GROUP BY returns one row, so a missing row is treated as an
                // illegal state rather than as zero.
                if (!result.next()) {
                    throw new IllegalStateException("Result must have next in select count.");
                }
                return result.getInt(1);                
            } finally {
                if (result != null) {
                    result.close();
                }               
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }        
    }

    /**
     * Parameters are bound from index 1 in the same order appendWhere wrote the conditions.
     */
    private PreparedStatement createSelectCountStatement(Connection con, String tableName,
            DBColumn[] condition) throws SQLException {
        StringBuffer sql = new StringBuffer();
        appendSelectCount(sql);
        appendFrom(sql, tableName);
        appendWhere(sql, condition);
        
        PreparedStatement statement = null;
        try {
            Res.query().debug(sql.toString());
            statement = con.prepareStatement(sql.toString());
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            throw e;
        }
        // The caller gets no reference if binding fails, so the statement is closed here before
        // the exception is rethrown.
        try {
            setParameters(statement, 1, condition, 0, condition.length);
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    /**
     * Returns one DBObject per row, each a clone of condition holding the row's values in its
     * defined columns. The SELECT lists the defined columns while the WHERE uses the active ones,
     * and the array is created with the condition's runtime class, so a caller passing a subclass
     * can cast the result to that subclass's array type. No rows gives an empty array.
     */
    DBObject[] select(Connection con, DBObject condition) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(condition, "DBObject");

        List list = new ArrayList();

        PreparedStatement statement = null;
        try {
            statement = createSelectStatement(con, condition.getName(),
                    condition.getDefinedColumns(), condition.getActiveColumns());
            ResultSet result = null;
            try {
                result = statement.executeQuery();
                while (result.next()) {
                    // toDBObject reads by position, which works because createSelectStatement
                    // listed the defined columns in this same order.
                    list.add(toDBObject(result, condition));
                }
            } finally {
                if (result != null) {
                    result.close();
                }
            }            
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return (DBObject[])list.toArray((DBObject[])Array.newInstance(condition.getClass(), 0));    
    }

    private PreparedStatement createSelectStatement(Connection con, String tableName,
            DBColumn[] definedColumns, DBColumn[] condition) throws SQLException {
        StringBuffer sql = new StringBuffer();
        appendSelect(sql, definedColumns);
        appendFrom(sql, tableName);
        appendWhere(sql, condition);
        
        PreparedStatement statement = null;
        try {
            Res.query().debug(sql.toString());
            statement = con.prepareStatement(sql.toString());
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            throw e;
        }
        try {
            setParameters(statement, 1, condition, 0, condition.length);
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    /**
     * Update first: if update reports at least one row, that count is returned; otherwise the
     * object is inserted and the insert count is returned.
     */
    int store(Connection con, DBObject data) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(data, "DBObject");

        int result = update(con, data);
        if (result > 0) {
            return result;
        }
        return insert(con, data);
    }

    int insert(Connection con, DBObject data) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(data, "DBObject");

        PreparedStatement statement = null;
        try {
            // Every active column, key or not, becomes one insert value bound in order.
            statement =  createInsertStatement(con, data.getName(), data.getActiveColumns());
            return statement.executeUpdate();
        } finally {
            if (statement != null) {    
                statement.close();
            }
        }
    }

    private PreparedStatement createInsertStatement(Connection con, String tableName,
            DBColumn[] data) throws SQLException {
        StringBuffer sql = new StringBuffer();
        appendInsert(sql, tableName, data);

        PreparedStatement statement = null;
        try {
            Res.query().debug(sql.toString());
            statement = con.prepareStatement(sql.toString());
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            throw e;
        }
        try {
            setParameters(statement, 1, data, 0, data.length);
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    /**
     * Splits the active columns into key columns, which form the WHERE clause, and the rest, which
     * form the SET list, each keeping its relative order. For example active columns id (key),
     * name and age give update t set name = ?, age = ? where id = ? with three parameters.
     */
    int update(Connection con, DBObject data) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(data, "DBObject");

        PreparedStatement statement = null;
        try {
            DBColumn[] columns = data.getActiveColumns();
        
            int keyColumnLength = 0;
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].isKeyColumn()) {
                    keyColumnLength++;
                }
            }
        
            // The first pass counted the keys so both arrays can be sized exactly before the
            // second pass fills them.
            DBColumn[] conditionColumns = new DBColumn[keyColumnLength];
            DBColumn[] dataColumns = new DBColumn[columns.length - keyColumnLength];
        
            int conditionColumnIndex = 0;
            int dataColumnIndex = 0;
        
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].isKeyColumn()) {
                    conditionColumns[conditionColumnIndex++] = columns[i];
                } else {
                    dataColumns[dataColumnIndex++] = columns[i];
                }
            }
            if (dataColumns.length == 0) {
                // Nothing to set; report the matching rows so store inserts only when none exist.
                return selectCount(con, data.getName(), conditionColumns);
            }
            // With no key column among the active ones, conditionColumns is empty and the UPDATE
            // carries no WHERE clause, so it applies to every row.
            statement = createUpdateStatement(con, data.getName(), dataColumns, conditionColumns);
            return statement.executeUpdate();            
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }


    /**
     * Unlike the single-argument form, every active column of data is set and every active column
     * of condition is matched, with no key split; the table name comes from data only.
     */
    int update(Connection con, DBObject data, DBObject condition) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(data, "DBObject as data");
        Assert.notNull(condition, "DBObject as condition");

        PreparedStatement statement = null;
        try {
            DBColumn[] dataColumns = data.getActiveColumns();
            DBColumn[] conditionColumns = condition.getActiveColumns();            
            statement = createUpdateStatement(con, data.getName(), dataColumns, conditionColumns);
            return statement.executeUpdate();            
        } finally {
            if (statement != null) {
                statement.close();
            }
        }        
    }

    /**
     * Data values take parameter indexes 1 to n and conditions follow from n + 1, matching the
     * SET-then-WHERE order of the text; with 2 data columns and 1 condition, the condition binds
     * at index 3.
     */
    private PreparedStatement createUpdateStatement(Connection con, String tableName,
            DBColumn[] dataColumns, DBColumn[] conditionColumns) throws SQLException {
        StringBuffer sql = new StringBuffer();
        appendUpdate(sql, tableName, dataColumns);
        appendWhere(sql, conditionColumns);

        PreparedStatement statement = null;
        try {
            Res.query().debug(sql.toString());
            statement = con.prepareStatement(sql.toString());
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            throw e;
        }
        try {
            setParameters(statement, 1, dataColumns, 0, dataColumns.length);
            setParameters(statement, 1 + dataColumns.length, conditionColumns, 0, conditionColumns.length);
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    /**
     * Deletes rows matching all active columns of condition; with none active the WHERE is empty
     * and every row is deleted.
     */
    int delete(Connection con, DBObject condition) throws SQLException {
        Assert.notNull(con, "Connection");
        Assert.notNull(condition, "DBObject");

        PreparedStatement statement = null;
        try {
            statement = createDeleteStatement(con, condition.getName(), condition.getActiveColumns());
            return statement.executeUpdate();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private PreparedStatement createDeleteStatement(Connection con, String tableName,
            DBColumn[] conditionColumns) throws SQLException {
        StringBuffer sql = new StringBuffer();
        appendDelete(sql, tableName);
        appendWhere(sql, conditionColumns);

        PreparedStatement statement = null;
        try {
            Res.query().debug(sql.toString());
            statement = con.prepareStatement(sql.toString());
        } catch (SQLException e) {
            if (statement != null) {
                statement.close();
            }
            throw e;
        }
        try {
            setParameters(statement, 1, conditionColumns, 0, conditionColumns.length);
        } catch (SQLException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    // Working methods.
    private void appendCreateTable(StringBuffer ddl, String tableName, DBTableColumn[] columns,
            DBTableColumn[] pk, DBTableForeignKey[] fk, DBTableUniqueKey[] unique) throws SQLException {
        // Writes create table name (col type[size] [NOT NULL], ..., PRIMARY KEY (...), FOREIGN KEY
        // ..., UNIQUE (...)). Columns come first, so each key clause can start with a comma.
        ddl.append(" create table ").append(tableName).append(" (");

        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                ddl.append(", ");
            }
            ddl.append(columns[i].getName()).append(" ");

            // The name registered through setColumnType wins; otherwise the DBColumnType's own
            // name is written.
            String type = columnTypes[columns[i].getType().getIndex()];
            if (type == null) {
                type = columns[i].getType().getName();
            }
            ddl.append(type);
            
            // The size string is appended right after the type with no space, and skipped when
            // null.
            String size = columns[i].getSizeString();
            if (size != null) {
                ddl.append(size);
            }

            if (columns[i].isNotNull()) {
                ddl.append(" NOT NULL");
            }
        }

        if (pk != null && pk.length > 0) {
            ddl.append(", PRIMARY KEY (");
            for (int i = 0; i < pk.length; i++) {
                if (i > 0) {
                    ddl.append(", ");
                }
                ddl.append(pk[i].getName());
            }
            ddl.append(")");
        }

        // Each foreign key covers one column and writes its own clause, e.g. FOREIGN KEY (dept_id)
        // REFERENCES dept(id).
        if (fk != null && fk.length > 0) {
            for (int i = 0; i < fk.length; i++) {
                ddl.append(", FOREIGN KEY (");
                ddl.append(fk[i].getColumn().getName());
                ddl.append(") REFERENCES ");
                ddl.append(fk[i].getReferenceTable());
                ddl.append("(").append(fk[i].getReferenceColumn()).append(")");
            }
        }
        
        // Each unique key becomes a separate UNIQUE clause listing its columns in array order.
        if (unique != null && unique.length > 0) {
            for (int i = 0; i < unique.length; i++) {
                ddl.append(", UNIQUE (");
                DBTableColumn[] uniqueColumns = unique[i].getColumns();
                for (int j = 0; j < uniqueColumns.length; j++) {
                    if (j > 0) {
                        ddl.append(", ");
                    }
                    ddl.append(uniqueColumns[j].getName());
                }
                ddl.append(")");
            }
        }
        
        ddl.append(")");
    }

    private void appendDropTable(StringBuffer ddl, String tableName) {
        ddl.append(" drop table ").append(tableName);
    }

    private void appendSelect1(StringBuffer sql) {
        sql.append(" select 1");
    }

    private void appendSelectCount(StringBuffer sql) {
        sql.append(" select COUNT(*)");
    }

    /**
     * The select keyword is written together with the first column, so an empty column array
     * writes nothing at all.
     */
    private void appendSelect(StringBuffer sql, DBColumn[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                sql.append(" select ").append(columns[i].getName());
            } else {
                sql.append(", ").append(columns[i].getName());
            }
        }
    }

    private void appendFrom(StringBuffer sql, String tableName) {
        sql.append(" from ").append(tableName);
    }

    /**
     * Two passes over the same array: names first, then one placeholder per column, e.g. two
     * columns give insert into t (a, b) values (?, ?).
     */
    private void appendInsert(StringBuffer sql, String tableName, DBColumn[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                sql.append(" insert into ").append(tableName).append(" (").append(columns[i].getName());
            } else {
                sql.append(", ").append(columns[i].getName());
            }
        }

        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                sql.append(") values (?");
            } else {
                sql.append(", ?");
            }
        }
        sql.append(")");
    }

    /**
     * Each column becomes name = ?, in array order, which the binding in createUpdateStatement
     * follows.
     */
    private void appendUpdate(StringBuffer sql, String tableName, DBColumn[] columns) {
        sql.append(" update ").append(tableName);

        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                sql.append(" set ").append(columns[i].getName()).append(" = ?");
            } else {
                sql.append(", ").append(columns[i].getName()).append(" = ?");
            }
        }
    }

    private void appendDelete(StringBuffer sql, String tableName) {
        sql.append(" delete from ").append(tableName);
    }


    /**
     * Joins equality tests with and; an empty array adds no WHERE, so the statement is unfiltered.
     * A null value still produces name = ?, later bound with setNull.
     */
    private void appendWhere(StringBuffer sql, DBColumn[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (i == 0) {
                sql.append(" where ");
            } else {
                sql.append(" and ");
            }            
            sql.append(columns[i].getName());
            sql.append(" = ?");
        }
    }

    /**
     * Binds length columns, starting at columns[columnsStartIndex], to consecutive parameter slots
     * from statementStartIndex, using each column's DBColumnType to pick the binding.
     */
    private void setParameters(PreparedStatement statement, int statementStartIndex,
            DBColumn[] columns, int columnsStartIndex, int length) throws SQLException {
        for (int i = 0; i < length; i++) {
            int statementIndex = statementStartIndex + i;
            DBColumn column = columns[columnsStartIndex + i];
            Object value = column.getValue();
            DBColumnType type = column.getColumnType();
            SetParameterAction action = null;
            try {
                // Null values go through setNull with the type's SQL type, bypassing any
                // registered binder.
                if (value == null) {
                    statement.setNull(statementIndex, type.getSQLType());
                } else {
                    action = setActions[type.getIndex()];
                    if (action != null) {
                        action.run(statement, statementIndex, value);
                    } else {
                        statement.setObject(statementIndex, value, type.getSQLType());
                    }
                }                
            } catch (SQLException e) {
                // The column, type index, SQL type, binder and value are logged before the
                // exception is rethrown unchanged; action is still null here when the value was
                // null or no binder is set.
                StringBuffer msg = new StringBuffer("[SET_PARAMETER_FAILED]");
                msg.append("[COLUMN:").append(column.getName()).append("]");
                msg.append("[TYPE_INDEX:").append(type.getIndex()).append("]");
                msg.append("[SQL_TYPE:").append(type.getSQLType()).append("]");
                msg.append("[ACTION:").append(action).append("]");
                msg.append(value);
                Res.log().fwarn(msg.toString(), e);
                throw e;
            }
        }
    }

    /**
     * Clones the template and fills its defined columns from the current row, column i from result
     * position i + 1, so the defined column order must match the SELECT list built from the same
     * template.
     */
    private DBObject toDBObject(ResultSet result, DBObject template) throws SQLException {
        DBObject db = null;
        try {
            db = (DBObject)template.clone();
        } catch (CloneNotSupportedException e) {
            // Clone failure is turned into an SQLException with the original as cause, so callers
            // deal with one exception type.
            SQLException sql = new SQLException("[CLONE_DBOBJECT_FAILED]");
            sql.initCause(e);
            throw sql;
        }
        DBColumn[] columns = db.getDefinedColumns();

        for (int i = 0; i < columns.length; i++) {
            DBColumnType type = columns[i].getColumnType();
            GetObjectAction action = getActions[type.getIndex()];
            Object value = null;            
            try {
                if (action != null) {
                    value = action.run(result, i + 1);
                } else {
                    value = result.getObject(i + 1);
                }                
            } catch (SQLException e) {
                StringBuffer msg = new StringBuffer("[GET_DATA_FAILED]");
                msg.append("[COLUMN:").append(columns[i].getName()).append("]");
                msg.append("[TYPE_INDEX:").append(type.getIndex()).append("]");
                msg.append("[ACTION:").append(action).append("]");
                Res.log().fwarn(msg.toString(), e);
                throw e;
            }
            // The value read replaces whatever the clone carried over from the template.
            columns[i].setValue(value);
        }
        return db;
    }

    /**
     * An instance set through setSetAction is called only for non-null values; this base run binds
     * the value's toString through setString.
     */
    public static class SetParameterAction {
        public void run(PreparedStatement statement, int index, Object value)
                throws SQLException {
            statement.setString(index, value.toString());            
        }
    }

    /**
     * An instance set through setGetAction is called with the 1-based column position; this base
     * run returns getObject, the same as having no reader set.
     */
    public static class GetObjectAction {
        public Object run(ResultSet result, int index) throws SQLException {
            return result.getObject(index);
        }
    }
}
