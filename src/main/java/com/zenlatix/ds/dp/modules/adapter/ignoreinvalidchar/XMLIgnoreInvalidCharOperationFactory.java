/*
 * Describes and creates the "ignore_invalid_char" operation. It supplies the operation's name and
 * a localized label with a matching base name. It returns a plain configurator and declares an IO
 * contract of one XML input and one XML output, plus the shared error constraint. Each call to
 * createOperation returns a new operation bound only to the given context; the configuration is
 * not passed on.
 */
package com.zenlatix.ds.dp.modules.adapter.ignoreinvalidchar;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

class XMLIgnoreInvalidCharOperationFactory implements OperationFactory {
	
	/**
	 * One constant feeds both getOperationName and setBaseName, so the registered name and the
	 * base name cannot drift apart.
	 */
	private static final String OPERATION_NAME = "ignore_invalid_char"; //$NON-NLS-1$

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}
	
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData.setLabel(Messages.getString("XMLIgnoreInvalidCharOperationFactory.OPERATION_LABEL_NAME")); //$NON-NLS-1$
		metaData.setBaseName(OPERATION_NAME);
		return metaData;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {
		return new OperationConfigurator(conf, context);
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// Each input and each output is declared as an array of accepted constraints; here each
		// array holds only the XML constraint.
		io.addInput(new InputValueConstraint[]{IOConstraint.createXmlInputConstraint()});
		io.addOutput(new OutputValueConstraint[]{IOConstraint.createXmlOutputConstraint()});
		// The error constraint is added after the data ports through the shared helper, so this
		// operation declares errors the same way as other adapters.
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		// A new operation is created on every call, so separate executions never share an
		// instance.
		return new XMLIgnoreInvalidCharOperation(context);
	}

}
