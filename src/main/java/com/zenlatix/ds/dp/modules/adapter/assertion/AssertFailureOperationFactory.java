/*
 * Registers the "assert_fail" operation, whose configuration holds a single multi-line message.
 * Unlike the null and equality factories, it declares no input, only the shared error constraint.
 * Its metadata uses the operation name as the base name as well. The created
 * AssertFailureOperation receives the configuration and context as given.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

class AssertFailureOperationFactory implements OperationFactory {
	public static final String OPERATION_NAME = "assert_fail";
	
	public String getOperationName() {
		return OPERATION_NAME;
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		final OperationMetaData metaData = new OperationMetaData(this, context);
        metaData.setLabel(Messages.getString("AssertFailureOperationFactory.ASSERTION_FAILURE"));
        metaData.setBaseName(OPERATION_NAME);
        return metaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
			OperationContext context) throws Exception {
		final OperationConfigurator configurator = new OperationConfigurator(conf, context);
		// ASSERT_MESSAGE is the only parameter; setRequired is never called on it, so unlike the
		// assert-type choices it is not marked required.
		configurator.addSimpleParameter(createAssertMessageConstraint());
		return configurator;
	}
	
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context)
			throws Exception {
		// No addInput call here, so the operation is declared without a data input and only the
		// error output is registered.
		final OperationIO io = new OperationIO();
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new AssertFailureOperation(conf, context);
	}
	
	static final String ASSERT_MESSAGE = "ASSERT_MESSAGE";
	
	private final SimpleParameter createAssertMessageConstraint() {
		final MultipleLineFillin multi = new MultipleLineFillin();
		multi.setLabel(Messages.getString("AssertFailureOperationFactory.MESSAGE_LABEL"));
		multi.setDescription(Messages.getString("AssertFailureOperationFactory.MESSAGE_DESCRIPTION"));
		// The shortcut comes from the message bundle, whereas the strict-path-order checkbox uses
		// a literal.
		multi.setShortcut(Messages.getString("AssertFailureOperationFactory.MESSAGE_SHORTCUT"));
		
		return new SimpleParameter(ASSERT_MESSAGE, multi);
	}
}
