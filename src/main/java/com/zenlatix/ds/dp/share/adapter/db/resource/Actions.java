package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBProcedureParameter;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Properties;

/**
 * The replaceable steps of a database resource. A resource factory holds one action of each kind
 * (vendor factories replace the defaults); resources and operations run them.
 */
public interface Actions {

	/** The JDBC driver of the resource. */
	public interface GetDriver {
		Driver run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception;
	}

	/** The JDBC URL of the resource. */
	public interface ToConnectionURL {
		String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception;
	}

	/** Opens the XA connection of an XA resource. */
	public interface GetXAConnection {
		javax.sql.XAConnection run(ResourceConfiguration conf, ResourceContext context, XAConnectionResourceFactory factory)
				throws Exception;
	}

	/** The connection properties (user, password...) of the resource. */
	public interface ToConnectionInfo {
		Properties run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) throws Exception;
	}

	/** Throws when the connection can't be used. */
	public interface CheckConnAvailability {
		void run(Connection con, DBResourceImpl resource) throws Exception;
	}

	/** Whether a connection is rolled back after a SQL error. */
	public interface RollbackIfSQLExceptionOccurred {
		boolean run() throws Exception;
	}

	/** Rows fetched per round trip; -1 keeps the driver's default. */
	public interface GetFetchSize {
		int run() throws Exception;
	}

	/** The table names offered by the table browser, at most tableLimit (negative: no limit). */
	public interface GetTableNames {
		DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit)
				throws Exception;
	}

	/** The schema that holds a table, or null. */
	public interface GetSchema {
		String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception;
	}

	/** Key column names of a table. */
	public interface GetKeys {
		String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception;
	}

	/** The foreign keys of a table, each as {column, referenced table, referenced column}. */
	public interface GetForeignKeys {
		String[][] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception;
	}

	/** The native column types of the database. */
	public interface GetColumnObjects {
		ColumnObject[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception;
	}

	/** The JDBC type of a result column. */
	public interface GetResultColumnJDBCType {
		int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception;
	}

	/** The precision of a result column. */
	public interface GetResultColumnPrecision {
		int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception;
	}

	/** The value of a result column of one JDBC type. */
	public interface GetResultValue {
		Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType,
				int precision, int scale, int nullable, DBResourceImpl resource) throws Exception;
	}

	/** Sets a statement parameter of one JDBC type. */
	public interface SetPreparedStatementParam {
		DBExecutedValue run(PreparedStatement ps, int rowID, int index, int jdbcType, Object value, DBResourceImpl resource)
				throws Exception;
	}

	/** The value of a procedure's output parameter. */
	public interface GetCallableOutputValue {
		Object run(int rowID, int index, int jdbcType, CallableStatement callable) throws Exception;
	}

	/** The stored procedure names of the database. */
	public interface GetProcedureNames {
		String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf) throws Exception;
	}

	/** The parameters of a stored procedure. */
	public interface GetProcedureParameters {
		DBProcedureParameter[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String procedureName)
				throws Exception;
	}

	/** The result set type of the statements. */
	public interface GetResultSetType {
		int run() throws Exception;
	}

	/** The result set concurrency of the statements. */
	public interface GetResultSetConcurrency {
		int run(ResourceContext context) throws Exception;
	}

	/** The catalog tables are looked up in, or null. */
	public interface GetDatabaseCatalog {
		String run(Connection con) throws Exception;
	}

	/** A table name as the database keeps it (for example in upper case when not quoted). */
	public interface UppercaseTableNameIfNecessary {
		String run(String tableName) throws Exception;
	}

	/** The table-data types of a procedure's parameters. */
	public interface ToCallableOutputDSTypes {
		int[] run(DBProcedureParameter[] parameters) throws Exception;
	}

	/** The values of a procedure's input parameters, from the operation's input. */
	public interface CreateProcedureInputValues {
		Object[] run(DBProcedureParameter[] parameters, java.util.Map input) throws Exception;
	}

	/** The values of a procedure's output parameters after the call, by name. */
	public interface CreateProcedureOutputValues {
		java.util.Map<String, Object> run(DBProcedureParameter[] parameters, CallableStatement callable, GetCallableOutputValue reader)
				throws Exception;
	}

	/** The query whose (empty) result tells the columns of a table. */
	public interface GetTableStructureQuery {
		String run(String tableName) throws Exception;
	}

	/** Whether the parameters of a reused statement are cleared before each row is set. */
	public interface GetClearParameters {
		boolean run() throws Exception;
	}

	/** Whether parameters of a JDBC type can be sent in batches. */
	public interface IsBatchSupportedFor {
		boolean run(int jdbcType, DBResourceImpl resource) throws Exception;
	}

	/** Quotes a table name for SQL text. */
	public interface EscapeTableName {
		String escape(String tableName) throws Exception;

		boolean isTableNameEscaped(String tableName);

		String removeEscapeString(String tableName);
	}

	/** Quotes a column name for SQL text. */
	public interface EscapeTableColumnName {
		String run(String tableColumnName) throws Exception;
	}
}
