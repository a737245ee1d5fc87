/*
 * Holds a resource's context, factory and configuration, and gives callers the subclass's raw JDBC
 * connection, either wrapped in a DBConnection or passed to one of the factory's actions.
 * Database-specific steps, from type lookups to availability checks, go to action objects taken
 * from the factory. Subclasses supply only how the raw connection is obtained and closed. destroy
 * closes that connection; setup and cleanup do nothing here.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Base of the database resources: one JDBC connection, used by operations through
 * {@link DBConnection}s and run with its factory's actions.
 */
public abstract class DBResourceImpl implements Resource, DBResource {

	private final ResourceContext context;
	private final DBResourceFactoryImpl factory;
	private final ResourceConfiguration conf;

	protected DBResourceImpl(ResourceContext context, DBResourceFactoryImpl factory, ResourceConfiguration conf) {
		this.context = context;
		this.factory = factory;
		this.conf = conf;
	}

	/**
	 * getConnection, getColumnObjects and checkAvailability each call this; whether it returns the
	 * same connection every time is up to the subclass.
	 */
	protected abstract Connection getRawConnection();

	protected abstract void closeRawConnection() throws SQLException;

	public DBConnection getConnection() throws Exception {
		// Each call builds a new DBConnection wrapper around whatever the subclass returns.
		return new DBConnection(this, getRawConnection());
	}

	public DBResourceFactoryImpl getFactory() {
		return factory;
	}

	public ResourceConfiguration getConfiguration() {
		return conf;
	}

	public ResourceContext getContext() {
		return context;
	}

	public boolean isXAResouce() {
		return false;
	}

	public void setup() throws Exception {
	}

	public void cleanup() throws Exception {
	}

	public void destroy() throws Exception {
		// Closing the raw connection is the only teardown, and a SQLException from it propagates
		// to the caller.
		closeRawConnection();
	}

	public ColumnObject[] getColumnObjects() throws Exception {
		// Runs the factory's column-types action on the raw connection; with
		// DefaultGetColumnObjectsAction this lists the driver's type info.
		return factory.getGetColumnObjectsAction().run(getRawConnection(), this, conf);
	}

	public Actions.GetColumnObjects getGetColumnObjectsAction() {
		return factory.getGetColumnObjectsAction();
	}

	public Actions.GetResultColumnJDBCType getGetResultColumnJDBCTypeAction() {
		return factory.getGetResultColumnJDBCTypeAction();
	}

	public Actions.GetResultValue getGetResultValueActionFor(int jdbcType) {
		return factory.getGetResultValueActionFor(jdbcType);
	}

	public Actions.SetPreparedStatementParam getSetPreparedStatementParamActionFor(int jdbcType) {
		return factory.getSetPreparedStatementParamActionFor(jdbcType);
	}

	public int getFetchSize() throws Exception {
		return factory.getGetFetchSizeAction().run();
	}

	public int getResultSetType() throws Exception {
		return factory.getGetResultSetTypeAction().run();
	}

	public int getResultSetConcurrency() throws Exception {
		// Only the concurrency action receives the resource context; the fetch-size and
		// result-set-type actions take no arguments.
		return factory.getGetResultSetConcurrencyAction().run(context);
	}

	/** Whether statements with parameters of these JDBC types can run in batches. */
	public boolean isBatchSupported(int[] jdbcTypes) throws Exception {
		// Stops at the first type the action rejects, and an empty array yields true. With
		// DefaultIsBatchSupportedForAction, the types INTEGER then BLOB give false on BLOB.
		for (int jdbcType : jdbcTypes) {
			if (!factory.getIsBatchSupportedForAction().run(jdbcType, this)) {
				return false;
			}
		}
		return true;
	}

	/** Checks the connection with the factory's availability action. */
	public void checkAvailability() throws Exception {
		factory.getCheckAvailabilityAction().run(getRawConnection(), this);
	}
}
