/*
 * Registers the "assert_var" operation: localized metadata, the configurator that builds the
 * condition table, and the operation that checks it. Unlike the table assertion factory, its I/O
 * declares only the error constraint and no data input, because the values to check come entirely
 * from the configured table rather than from incoming data.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class VariableAssertOperationFactory implements OperationFactory {
	private static final String OPERATION_NAME = "assert_var"; //$NON-NLS-1$

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
		final OperationMetaData meta = new OperationMetaData(this, context);

		meta.setBaseName(OPERATION_NAME);
		meta.setLabel(Messages.getString("VariableAssertOperationFactory.label")); //$NON-NLS-1$
		meta.setDescription(Messages.getString("VariableAssertOperationFactory.description")); //$NON-NLS-1$

		// Both capabilities are reported as off, matching the table assertion factory.
		meta.setPSPSupported(false);
		meta.setEditSchemaSupported(false);

		return meta;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf, final OperationContext context)
			throws Exception {
		return new VariableAssertOperationConfigurator(conf, context);
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// 入出力の作成
		OperationIO io = new OperationIO();
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Each call builds a new operation from the given configuration and context; the factory
		// keeps no state between calls.
		return new VariableAssertOperation(conf, context);
	}

}
