/*
 * Builds the "execute_select_query" operation. addParameters registers the query and the row and
 * column limits, and createOperationIO adds an XML input to the IO of the base class.
 * createOperation looks up the connection resource and hands it, with the whole configuration, to
 * ExecuteSelectQueryOperation. Work goes through that returned operation; run itself throws
 * UnsupportedOperationException.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.SQLFillin;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.Resource;

/**
 * "execute_select_query": runs KEY_QUERY on the database or Dr.Sum resource, with the parameter
 * values and types of the input rows, reading at most the given numbers of rows and columns
 * (0: all).
 */
public class ExecuteSelectQueryOperationFactory extends DBUtilOperationFactory {

	public ExecuteSelectQueryOperationFactory(String connectionResourceNameRegex) {
		super("execute_select_query", connectionResourceNameRegex); //$NON-NLS-1$
	}

	void addParameters(OperationConfigurator configurator) {
		configurator.addSimpleParameter("KEY_QUERY", new SQLFillin()); //$NON-NLS-1$
		// The two limits are checked as natural numbers by their fill-ins and are read by
		// ExecuteSelectQueryOperation, not in this class.
		configurator.addSimpleParameter("KEY_LIMIT_READ_ROW_LENGTH", new NaturalNumberFillin()); //$NON-NLS-1$
		configurator.addSimpleParameter("KEY_LIMIT_READ_COLUMN_LENGTH", new NaturalNumberFillin()); //$NON-NLS-1$
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = super.createOperationIO(conf, context);
		io.addInput(IOConstraint.createXmlInputConstraint());
		return io;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		String referenceName = conf.getValue(KEY_CONNECTION).toString();
		Resource resource = context.getResource(referenceName);
		// A name that resolves to no resource fails at build time with a ResourceNotFoundException
		// carrying that name, before any operation is created.
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		return new ExecuteSelectQueryOperation(resource, conf);
	}

	Object run(DBConnection con, OperationConfiguration conf, OperationContext context) {
		throw new UnsupportedOperationException();
	}
}
