package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.InvalidResourceException;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

/**
 * Base of the database operation factories: the connection parameter (a resource whose name
 * matches the module's pattern), the SQL text and table-name parameters, and the look-up of the
 * database resource.
 */
public abstract class DBOperationFactory implements OperationFactory {

	public static final String KEY_CONNECTION = "CONNECTION";
	public static final String KEY_TABLE_NAME = "TABLE_NAME";
	public static final String KEY_TABLE_NAME_ESCAPE = "TABLE_NAME_ESCAPE";
	public static final String KEY_QUERY = "WIZARD";
	public static final String KEY_QUERY_TIMEOUT = "QUERY_TIMEOUT";
	public static final String KEY_FETCH_SIZE = "FETCH_SIZE";

	protected final String connectionResourceNameRegex;
	private boolean fetchSizeParameterEnabled = true;
	private int defaultFetchSize;

	protected DBOperationFactory(String connectionResourceNameRegex) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString(getClass().getSimpleName() + ".label"));
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		ResourceConstraint connection = new ResourceConstraint();
		connection.setResourceNameRegex(connectionResourceNameRegex);
		connection.setLabel(Messages.getString("DBOperationFactory.connection"));
		connection.setRequired(true);
		configurator.addResourceParameter(new ResourceParameter(KEY_CONNECTION, connection));
		setupParameters(configurator);
		return configurator;
	}

	/** The parameters of the operation after the connection. */
	protected abstract void setupParameters(OperationConfigurator configurator) throws Exception;

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addOutput(IOConstraint.createCountOutputConstraint());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	/** Whether a reading operation offers its fetch size; off, the resource's fetch size is used. */
	public DBOperationFactory withFetchSizeParameterEnabled(boolean enabled) {
		this.fetchSizeParameterEnabled = enabled;
		return this;
	}

	/** The fetch size a new reading operation starts with (0: the resource's). */
	public DBOperationFactory withDefaultFetchSize(int fetchSize) {
		this.defaultFetchSize = fetchSize;
		return this;
	}

	/** The fetch size parameter of a reading operation. */
	protected void addFetchSizeParameter(OperationConfigurator configurator) {
		NaturalNumberFillin fetchSize = new NaturalNumberFillin(false);
		fetchSize.setLabel(Messages.getString("DBOperationFactory.fetchsize"));
		fetchSize.setInitialValue(String.valueOf(defaultFetchSize));
		fetchSize.setEnabled(fetchSizeParameterEnabled);
		configurator.addSimpleParameter(new SimpleParameter(KEY_FETCH_SIZE, fetchSize));
	}

	/** The SQL text parameter. */
	protected static SimpleParameter createQueryParameter() {
		SQLFillin query = new SQLFillin();
		query.setLabel(Messages.getString("DBOperationFactory.query"));
		query.setRequired(true);
		return new SimpleParameter(KEY_QUERY, query);
	}

	/** The table name parameter and its quoting check box. */
	protected static void addTableNameParameters(OperationConfigurator configurator, boolean escapeByDefault) {
		SQLFillin table = new SQLFillin();
		table.setLabel(Messages.getString("DBOperationFactory.table"));
		table.setRequired(true);
		configurator.addSimpleParameter(new SimpleParameter(KEY_TABLE_NAME, table));
		CheckBox escape = new CheckBox(escapeByDefault);
		escape.setLabel(Messages.getString("DBOperationFactory.table.escape"));
		escape.setInitialValue(String.valueOf(escapeByDefault));
		configurator.addSimpleParameter(new SimpleParameter(KEY_TABLE_NAME_ESCAPE, escape));
	}

	/**
	 * The database resource bound to the connection parameter.
	 */
	protected static DBResource getResource(OperationConfiguration conf, OperationContext context) throws Exception {
		String referenceName = conf.getValue(KEY_CONNECTION).toString();
		Resource resource = context.getResource(referenceName);
		if (!(resource instanceof DBResource)) {
			throw new InvalidResourceException(Messages.getString("DBOperationFactory.resource.invalid", referenceName));
		}
		return (DBResource) resource;
	}

	/**
	 * A statement ready to run, as the select test runs it.
	 */
	public interface StatementWrapper {
		String getQuery();

		DBResult executeQuery() throws Exception;
	}
}
