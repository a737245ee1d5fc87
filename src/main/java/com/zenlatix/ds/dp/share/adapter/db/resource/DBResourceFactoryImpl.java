/*
 * Holds the actions that database resources and operations call, one of each kind with a default,
 * plus the module's resource.properties. Vendor factories swap actions in through the setters, and
 * each getter hands out whichever action is current. Parameter setters and result readers are
 * chosen per JDBC type: a type with a registered action uses it, and any other type uses the
 * shared default. The properties are read once in the constructor and then serve getProperty and
 * getPropertyAsInt.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.spi.AbstractResourceFactory;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Base of the database resource factories: holds the replaceable actions of its resources and the
 * module's <code>META-INF/resource.properties</code>.
 */
public abstract class DBResourceFactoryImpl extends AbstractResourceFactory {

	/**
	 * May be null, and then no properties are loaded.
	 */
	private final DataProcessingModuleContext context;
	/**
	 * Filled once by the constructor and only read afterwards.
	 */
	private final Properties properties = new Properties();

	/**
	 * Default check; a vendor factory can replace it, for example with a query-based
	 * CheckConnAvailabilityByExecStatement.
	 */
	private Actions.CheckConnAvailability checkAvailabilityAction = (con, resource) -> {
		// A connection that is closed or not valid within 10 seconds can't be used.
		if (con.isClosed() || !con.isValid(10)) {
			throw new SQLException(Messages.getString("DBResourceFactoryImpl.connection.unavailable"));
		}
	};
	/**
	 * By default a connection is not rolled back after a SQL error; the PostgreSQL action returns
	 * true instead.
	 */
	private Actions.RollbackIfSQLExceptionOccurred rollbackIfSQLExceptionOccurredAction = () -> false;
	/**
	 * Vendor factories replace this, as PostgreSQL's does with a default of 100 rows.
	 */
	private Actions.GetFetchSize getFetchSizeAction = new DefaultGetFetchSizeAction();
	private Actions.GetTableNames getTableNamesAction = new DefaultGetTableNamesAction();
	private Actions.GetSchema getSchemaAction = new DefaultGetSchemaAction();
	private Actions.GetKeys getPrimaryKeysAction = new DefaultGetPrimaryKeysAction();
	private Actions.GetKeys getUniqueKeysAction = new DefaultGetUniqueKeysAction();
	/**
	 * By default a table has no foreign keys: the result is an empty array, not null.
	 */
	private Actions.GetForeignKeys getForeignKeysAction = (con, resource, conf, table) -> new String[0][];
	private Actions.GetColumnObjects getColumnObjectsAction = new DefaultGetColumnObjectsAction();
	private Actions.GetResultColumnJDBCType getResultColumnJDBCTypeAction = new DefaultGetResultColumnJDBCTypeAction();
	/**
	 * By default the driver's precision is passed on unchanged; the PostgreSQL action turns
	 * Integer.MAX_VALUE into 0.
	 */
	private Actions.GetResultColumnPrecision getResultColumnPrecisionAction = (meta, index, resource) -> meta.getPrecision(index);
	private Actions.GetCallableOutputValue getCallableOutputValueAction = new DefaultGetCallableOutputValueAction();
	private Actions.GetProcedureNames getProcedureNamesAction = new DefaultGetProcedureNamesAction();
	private Actions.GetProcedureParameters getProcedureParametersAction = new DefaultGetProcedureParametersAction();
	/**
	 * Tables are looked up in the connection's current catalog by default.
	 */
	private Actions.GetDatabaseCatalog getDatabaseCatalogAction = con -> con.getCatalog();
	/**
	 * Names are kept as given unless a vendor action such as Oracle's upper-casing is set.
	 */
	private Actions.UppercaseTableNameIfNecessary uppercaseTableNameIfNecessaryAction = table -> table;
	/**
	 * These three have no default and stay null until their setters are called, so until then
	 * their getters return null.
	 */
	private Actions.ToCallableOutputDSTypes toCallableOutputDSTypes;
	private Actions.CreateProcedureInputValues createProcedureInputValues;
	private Actions.CreateProcedureOutputValues createProcedureOutputValues;
	/**
	 * Typed as the default class, so a replacement has to extend DefaultGetJoinModelAction; the
	 * same holds for doAfterExecutedAction.
	 */
	private DefaultGetJoinModelAction getJoinModelAction = new DefaultGetJoinModelAction();
	/**
	 * For table EMP the query is SELECT * FROM EMP WHERE 1=0, which returns no rows, only column
	 * metadata; the name is inserted as given.
	 */
	private Actions.GetTableStructureQuery getTableStructureQueryAction = table -> "SELECT * FROM " + table + " WHERE 1=0"; //$NON-NLS-1$ //$NON-NLS-2$
	private DefaultDoAfterExecutedAction doAfterExecutedAction = new DefaultDoAfterExecutedAction();
	/**
	 * The parameters of a reused statement are not cleared by default.
	 */
	private Actions.GetClearParameters getClearParametersAction = () -> false;
	private Actions.IsBatchSupportedFor isBatchSupportedForAction = new DefaultIsBatchSupportedForAction();
	private Actions.GetResultSetType getResultSetTypeAction = new DefaultGetResultSetTypeAction();
	private Actions.GetResultSetConcurrency getResultSetConcurrencyAction = new DefaultGetResultSetConcurrencyAction();
	/**
	 * Default escaping of table names; the PostgreSQL action extends this class without changing
	 * it.
	 */
	private Actions.EscapeTableName escapeTableNameAction = new DefaultEscapeTableNameAction();
	/**
	 * Column names use the default escaping unless replaced, as PostgreSQL's double-quoting action
	 * does.
	 */
	private Actions.EscapeTableColumnName escapeTableColumnNameAction = new DefaultEscapeTableColumnNameAction();
	/**
	 * Fallback reader for any JDBC type without an entry in getResultValueActions.
	 */
	private final Actions.GetResultValue defaultGetResultValueAction = new DefaultGetResultValueAction();
	/**
	 * Keyed by JDBC type; only OTHER and DATE can be filled, through the two setters below.
	 */
	private final Map<Integer, Actions.GetResultValue> getResultValueActions = new HashMap<Integer, Actions.GetResultValue>();
	/**
	 * Fallback setter for any JDBC type without an entry in setParamActions.
	 */
	private final Actions.SetPreparedStatementParam defaultSetParamAction = new DefaultSetPreparedStatementParamAction();
	/**
	 * Keyed by JDBC type; the DECIMAL and BOOLEAN setters each fill two keys with the same action.
	 */
	private final Map<Integer, Actions.SetPreparedStatementParam> setParamActions = new HashMap<Integer, Actions.SetPreparedStatementParam>();

	/**
	 * Properties.load reads the stream as ISO-8859-1. A read error propagates and fails
	 * construction, and the stream is closed either way.
	 */
	public DBResourceFactoryImpl(DataProcessingModuleContext context) throws Exception {
		this.context = context;
		// The module's own settings file; a module without one has no properties.
		InputStream in = context == null ? null : context.getClassLoader().getResourceAsStream("META-INF/resource.properties");
		if (in != null) {
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
	}

	/**
	 * Null when the factory was made without a context.
	 */
	public DataProcessingModuleContext getContext() {
		return context;
	}

	/** A value of the module's resource.properties, or null. */
	public String getProperty(String key) {
		// Null for a key missing from resource.properties, or when the module has no such file.
		return properties.getProperty(key);
	}

	/**
	 * Trims before parsing, so " 500 " gives 500. A missing or blank value gives defaultValue, and
	 * "abc" throws NumberFormatException.
	 */
	public int getPropertyAsInt(String key, int defaultValue) {
		String value = getProperty(key);
		return value == null || value.trim().length() == 0 ? defaultValue : Integer.parseInt(value.trim());
	}

	public Actions.CheckConnAvailability getCheckAvailabilityAction() {
		return checkAvailabilityAction;
	}

	/**
	 * Replaces the action for every later call made through this factory; the other setters behave
	 * the same way.
	 */
	public void setCheckAvailabilityAction(Actions.CheckConnAvailability action) {
		this.checkAvailabilityAction = action;
	}

	public Actions.RollbackIfSQLExceptionOccurred getRollbackIfSQLExceptionOccurredAction() {
		return rollbackIfSQLExceptionOccurredAction;
	}

	public void setRollbackIfSQLExceptionOccurredAction(Actions.RollbackIfSQLExceptionOccurred action) {
		this.rollbackIfSQLExceptionOccurredAction = action;
	}

	public Actions.GetFetchSize getGetFetchSizeAction() {
		return getFetchSizeAction;
	}

	public void setGetFetchSizeAction(Actions.GetFetchSize action) {
		this.getFetchSizeAction = action;
	}

	public Actions.GetTableNames getGetTableNamesAction() {
		return getTableNamesAction;
	}

	public void setGetTableNamesAction(Actions.GetTableNames action) {
		this.getTableNamesAction = action;
	}

	public Actions.GetSchema getGetSchemaAction() {
		return getSchemaAction;
	}

	public void setGetSchemaAction(Actions.GetSchema action) {
		this.getSchemaAction = action;
	}

	public Actions.GetKeys getGetPrimaryKeysAction() {
		return getPrimaryKeysAction;
	}

	public void setGetPrimaryKeysAction(Actions.GetKeys action) {
		this.getPrimaryKeysAction = action;
	}

	public Actions.GetKeys getGetUniqueKeysAction() {
		return getUniqueKeysAction;
	}

	public void setGetUniqueKeysAction(Actions.GetKeys action) {
		this.getUniqueKeysAction = action;
	}

	public Actions.GetForeignKeys getGetForeignKeysAction() {
		return getForeignKeysAction;
	}

	public void setGetForeignKeysAction(Actions.GetForeignKeys action) {
		this.getForeignKeysAction = action;
	}

	public Actions.GetColumnObjects getGetColumnObjectsAction() {
		return getColumnObjectsAction;
	}

	public void setGetColumnObjectsAction(Actions.GetColumnObjects action) {
		this.getColumnObjectsAction = action;
	}

	public Actions.GetResultColumnJDBCType getGetResultColumnJDBCTypeAction() {
		return getResultColumnJDBCTypeAction;
	}

	public void setGetResultColumnJDBCTypeAction(Actions.GetResultColumnJDBCType action) {
		this.getResultColumnJDBCTypeAction = action;
	}

	public Actions.GetResultColumnPrecision getGetResultColumnPrecisionAction() {
		return getResultColumnPrecisionAction;
	}

	public void setGetResultColumnPrecisionAction(Actions.GetResultColumnPrecision action) {
		this.getResultColumnPrecisionAction = action;
	}

	public Actions.GetCallableOutputValue getGetCallableOutputValueAction() {
		return getCallableOutputValueAction;
	}

	public void setGetCallableOutputValueAction(Actions.GetCallableOutputValue action) {
		this.getCallableOutputValueAction = action;
	}

	public Actions.EscapeTableName getEscapeTableNameAction() {
		return escapeTableNameAction;
	}

	public void setEscapeTableNameAction(Actions.EscapeTableName action) {
		this.escapeTableNameAction = action;
	}

	public Actions.EscapeTableColumnName getEscapeTableColumnNameAction() {
		return escapeTableColumnNameAction;
	}

	public void setEscapeTableColumnNameAction(Actions.EscapeTableColumnName action) {
		this.escapeTableColumnNameAction = action;
	}

	/** The value reader of a JDBC type: the one set for it, or the default reader. */
	public Actions.GetResultValue getGetResultValueActionFor(int jdbcType) {
		// The int key is boxed for the lookup; a type with no entry, such as INTEGER, gets the
		// default reader.
		Actions.GetResultValue action = getResultValueActions.get(jdbcType);
		return action == null ? defaultGetResultValueAction : action;
	}

	/**
	 * Setting a reader again for the same type replaces the earlier one.
	 */
	public void setGetResultValueAction_OTHER(Actions.GetResultValue action) {
		getResultValueActions.put(Types.OTHER, action);
	}

	public void setGetResultValueAction_DATE(Actions.GetResultValue action) {
		getResultValueActions.put(Types.DATE, action);
	}

	/** The parameter setter of a JDBC type: the one set for it, or the default setter. */
	public Actions.SetPreparedStatementParam getSetPreparedStatementParamActionFor(int jdbcType) {
		// A type without a registered setter, such as INTEGER, gets the default setter.
		Actions.SetPreparedStatementParam action = setParamActions.get(jdbcType);
		return action == null ? defaultSetParamAction : action;
	}

	public void setSetPreparedStatementParamAction_TINYINT(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.TINYINT, action);
	}

	public void setSetPreparedStatementParamAction_VARCHAR(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.VARCHAR, action);
	}

	public void setSetPreparedStatementParamAction_VARBINARY(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.VARBINARY, action);
	}

	public void setSetPreparedStatementParamAction_TIMESTAMP(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.TIMESTAMP, action);
	}

	/**
	 * DECIMAL and NUMERIC share this action, so Oracle's decimal setter also handles NUMERIC
	 * parameters.
	 */
	public void setSetPreparedStatementParamAction_DECIMAL(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.DECIMAL, action);
		setParamActions.put(Types.NUMERIC, action);
	}

	/**
	 * BOOLEAN and BIT share this action, so a column reported as BIT, like PostgreSQL's boolean,
	 * is set the same way.
	 */
	public void setSetPreparedStatementParamAction_BOOLEAN(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.BOOLEAN, action);
		setParamActions.put(Types.BIT, action);
	}

	public void setSetPreparedStatementParamAction_TIME(Actions.SetPreparedStatementParam action) {
		// Oracle's TIME setter registered here sends the value as TIMESTAMP.
		setParamActions.put(Types.TIME, action);
	}

	public void setSetPreparedStatementParamAction_DATE(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.DATE, action);
	}

	public void setSetPreparedStatementParamAction_CLOB(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.CLOB, action);
	}

	public void setSetPreparedStatementParamAction_BLOB(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.BLOB, action);
	}

	public void setSetPreparedStatementParamAction_LONGVARCHAR(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.LONGVARCHAR, action);
	}

	public void setSetPreparedStatementParamAction_LONGVARBINARY(Actions.SetPreparedStatementParam action) {
		setParamActions.put(Types.LONGVARBINARY, action);
	}

	public Actions.GetProcedureNames getGetProcedureNamesAction() {
		return getProcedureNamesAction;
	}

	public void setGetProcedureNamesAction(Actions.GetProcedureNames action) {
		this.getProcedureNamesAction = action;
	}

	public Actions.GetProcedureParameters getGetProcedureParametersAction() {
		return getProcedureParametersAction;
	}

	public void setGetProcedureParametersAction(Actions.GetProcedureParameters action) {
		this.getProcedureParametersAction = action;
	}

	public Actions.GetResultSetType getGetResultSetTypeAction() {
		return getResultSetTypeAction;
	}

	public void setGetResultSetTypeAction(Actions.GetResultSetType action) {
		this.getResultSetTypeAction = action;
	}

	public Actions.GetResultSetConcurrency getGetResultSetConcurrencyAction() {
		return getResultSetConcurrencyAction;
	}

	public void setGetResultSetConcurrencyAction(Actions.GetResultSetConcurrency action) {
		this.getResultSetConcurrencyAction = action;
	}

	public Actions.IsBatchSupportedFor getIsBatchSupportedForAction() {
		return isBatchSupportedForAction;
	}

	public void setIsBatchSupportedForAction(Actions.IsBatchSupportedFor action) {
		this.isBatchSupportedForAction = action;
	}

	public Actions.GetClearParameters getGetClearParametersAction() {
		return getClearParametersAction;
	}

	public void setGetClearParametersAction(Actions.GetClearParameters action) {
		this.getClearParametersAction = action;
	}

	public Actions.GetTableStructureQuery getGetTableStructureQueryAction() {
		return getTableStructureQueryAction;
	}

	public void setGetTableStructureQueryAction(Actions.GetTableStructureQuery action) {
		this.getTableStructureQueryAction = action;
	}

	public Actions.GetDatabaseCatalog getGetDatabaseCatalogAction() {
		return getDatabaseCatalogAction;
	}

	public void setGetDatabaseCatalogAction(Actions.GetDatabaseCatalog action) {
		this.getDatabaseCatalogAction = action;
	}

	public Actions.UppercaseTableNameIfNecessary getUppercaseTableNameIfNecessaryAction() {
		return uppercaseTableNameIfNecessaryAction;
	}

	public void setUppercaseTableNameIfNecessaryAction(Actions.UppercaseTableNameIfNecessary action) {
		this.uppercaseTableNameIfNecessaryAction = action;
	}

	/**
	 * Null unless setToCallableOutputDSTypes was called.
	 */
	public Actions.ToCallableOutputDSTypes getToCallableOutputDSTypes() {
		return toCallableOutputDSTypes;
	}

	public void setToCallableOutputDSTypes(Actions.ToCallableOutputDSTypes action) {
		this.toCallableOutputDSTypes = action;
	}

	/**
	 * Null unless setCreateProcedureInputValues was called; the output values getter below works
	 * the same way.
	 */
	public Actions.CreateProcedureInputValues getCreateProcedureInputValues() {
		return createProcedureInputValues;
	}

	public void setCreateProcedureInputValues(Actions.CreateProcedureInputValues action) {
		this.createProcedureInputValues = action;
	}

	public Actions.CreateProcedureOutputValues getCreateProcedureOutputValues() {
		return createProcedureOutputValues;
	}

	public void setCreateProcedureOutputValues(Actions.CreateProcedureOutputValues action) {
		this.createProcedureOutputValues = action;
	}

	public DefaultGetJoinModelAction getGetJoinModelAction() {
		return getJoinModelAction;
	}

	public void setGetJoinModelAction(DefaultGetJoinModelAction action) {
		this.getJoinModelAction = action;
	}

	public DefaultDoAfterExecutedAction getDoAfterExecutedAction() {
		return doAfterExecutedAction;
	}

	public void setDoAfterExecutedAction(DefaultDoAfterExecutedAction action) {
		this.doAfterExecutedAction = action;
	}
}
