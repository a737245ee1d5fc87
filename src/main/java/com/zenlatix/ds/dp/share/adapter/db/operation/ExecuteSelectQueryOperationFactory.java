/*
 * Defines execute_select_query, whose parameters are added in this order: the query, the mode, the
 * fetch size and a select-test button. The button's handler prepares the configured query on its
 * own connection and passes it to testSelect, which answers with a success or failure dialog.
 * createOperation gets its instance from the overridable newOperation and then hands it the
 * configuration through init. The outputs are the base count and error outputs plus XML table
 * data.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

/**
 * execute_select_query: runs a SELECT written by the user and gives its rows as table data.
 */
public class ExecuteSelectQueryOperationFactory extends DBOperationFactory {

	/**
	 * Read by ExecuteSelectQueryOperation.getMode: "0" runs the configured query, "1" runs queries
	 * taken from the input rows.
	 */
	public static final String KEY_MODE = "MODE";
	public static final String KEY_SELECTTEST = "KEY_SELECTTEST";

	public ExecuteSelectQueryOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	public String getOperationName() {
		return "execute_select_query";
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.addSimpleParameter(createQueryParameter());
		// The choices are strings so they compare with getMode, which reads the value with
		// toInt(0) and tests it against 1.
		Multi mode = new Multi(new String[] { "0", "1" });
		mode.setLabel(Messages.getString("ExecuteSelectQueryOperationFactory.mode"));
		mode.setInitialValue("0");
		configurator.addSimpleParameter(new SimpleParameter(KEY_MODE, mode));
		addFetchSizeParameter(configurator);
		ActionConstraint test = new ActionConstraint();
		test.setLabel(Messages.getString("ExecuteSelectQueryOperationFactory.selecttest"));
		configurator.addActionParameter(new ActionParameter(KEY_SELECTTEST, test));
		// Runs when the button is pressed and reads the query at that moment. The connection is
		// closed in finally whether preparing or testing fails.
		configurator.setActionHandler(KEY_SELECTTEST, (arg, parameter, c) -> {
			OperationConfigurator oc = (OperationConfigurator) c;
			DBConnection conn = getResource(oc.getConfiguration(), oc.getContext()).getConnection();
			try {
				String query = oc.getConfiguration().getValue(KEY_QUERY).toString();
				// The statement is prepared outside testSelect's catch, so a prepare error leaves
				// the handler as an exception instead of producing the failure dialog.
				DBPreparedStatement statement = conn.prepareStatement(DBOperation.toJdbcQuery(query));
				// getQuery gives the text as the user wrote it, while executeQuery runs the
				// statement prepared from the converted text.
				return testSelect(oc.getContext(), conn, new StatementWrapper() {
					public String getQuery() {
						return query;
					}

					public DBResult executeQuery() throws Exception {
						return statement.executeQuery();
					}
				});
			} finally {
				conn.close();
			}
		});
	}

	/**
	 * Runs the query of the select test (a query with parameters can't run here) and tells
	 * whether it succeeded.
	 */
	protected ParameterActionResponse testSelect(OperationContext context, DBConnection conn, StatementWrapper statement)
			throws Exception {
		DialogResponse dialog;
		try {
			// The result is closed at once; only whether the query runs matters, and no rows are
			// read.
			statement.executeQuery().close();
			dialog = new DialogResponse(0);
			dialog.setTitle(Messages.getString("DBOperationFactory.ExtractSucceeded.Title"));
			dialog.setMessage(Messages.getString("execute.select.query.query.succeeded"));
		} catch (Exception e) {
			// 1 marks failure, as against the 0 used on success, and the exception is attached for
			// display.
			dialog = new DialogResponse(1);
			dialog.setTitle(Messages.getString("DBOperationFactory.ExtractFailed.Title"));
			dialog.setMessage(Messages.getString("DBOperationFactory.ExtractFailed.Message"));
			dialog.setThrowable(e);
		}
		ParameterActionResponse response = new ParameterActionResponse();
		response.setActionResponse(dialog);
		return response;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = super.createOperationIO(conf, context);
		io.addOutput(IOConstraint.createXmlOutputConstraint());
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		ExecuteSelectQueryOperation operation = newOperation(getResource(conf, context), context);
		// Must follow construction, since the operation's constructor leaves the configuration
		// null.
		operation.init(conf);
		return operation;
	}

	/** The operation; vendor factories give their own kind. */
	protected ExecuteSelectQueryOperation newOperation(DBResource resource, OperationContext context) throws Exception {
		// An overriding factory returns its own subclass, and createOperation still calls init on
		// whatever is returned.
		return new ExecuteSelectQueryOperation(resource, context);
	}
}
