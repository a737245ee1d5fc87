package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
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

	public ExecuteSelectQueryOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	public String getOperationName() {
		return "execute_select_query";
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.addSimpleParameter(createQueryParameter());
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = super.createOperationIO(conf, context);
		io.addOutput(IOConstraint.createXmlOutputConstraint());
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		ExecuteSelectQueryOperation operation = newOperation(getResource(conf, context), context);
		operation.init(conf);
		return operation;
	}

	/** The operation; vendor factories give their own kind. */
	protected ExecuteSelectQueryOperation newOperation(DBResource resource, OperationContext context) throws Exception {
		return new ExecuteSelectQueryOperation(resource, context);
	}
}
