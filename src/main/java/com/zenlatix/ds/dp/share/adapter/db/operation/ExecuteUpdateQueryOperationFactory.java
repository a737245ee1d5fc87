package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * execute_update_query: runs an INSERT, UPDATE, DELETE or DDL statement written by the user and
 * gives the number of rows it changed.
 */
public class ExecuteUpdateQueryOperationFactory extends DBOperationFactory {

	public ExecuteUpdateQueryOperationFactory(String connectionResourceNameRegex, DataProcessingModuleContext context) {
		super(connectionResourceNameRegex);
	}

	public String getOperationName() {
		return "execute_update_query";
	}

	protected void setupParameters(OperationConfigurator configurator) throws Exception {
		configurator.addSimpleParameter(createQueryParameter());
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new ExecuteQueryOperation(getResource(conf, context), context, conf, false);
	}
}
