package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

/**
 * execute_procedure_query: calls a stored procedure (JDBC call syntax, e.g.
 * <code>{call name(?{a})}</code>); rows it returns are given as table data, otherwise the number
 * of rows it changed.
 */
public class ExecuteProcedureOperationFactory extends DBOperationFactory {

	public ExecuteProcedureOperationFactory(String connectionResourceNameRegex) {
		super(connectionResourceNameRegex);
	}

	public String getOperationName() {
		return "execute_procedure_query";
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
		return new ExecuteQueryOperation(getResource(conf, context), context, conf, true);
	}
}
