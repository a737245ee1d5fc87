/*
 * Registers a transpose operation with the data-processing plugin interface. It supplies the
 * operation's name and localized label, and declares one XML input, one XML output and an error
 * port. It also builds the operation and a generic configurator from the same configuration and
 * context.
 */
package com.zenlatix.ds.dp.modules.adapter.transpose;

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

/**
 * Transpose Converter
 */

public class TransposeConverterOperationFactory implements OperationFactory {

	/**
	 * Serves as both the operation name and the metadata base name, keeping the two identical.
	 */
	private static final String OPERATION_NAME = "transpose"; 

	public String getOperationName() {
		return OPERATION_NAME; 
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
	    OperationMetaData metaData = new OperationMetaData(this, context);
	    metaData.setLabel(Messages.getString("TransposeConverterOperationFactory.OperationMetaData.Label")); 
		metaData.setBaseName(OPERATION_NAME);
		return metaData;
	}
	
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// Each port takes an array of accepted constraints; here both input and output accept only
		// XML.
		io.addInput(new InputValueConstraint[] { IOConstraint.createXmlInputConstraint() });
		io.addOutput(new OutputValueConstraint[] { IOConstraint.createXmlOutputConstraint() });
		
		// Adds the error port after the data ports.
		IOConstraint.addErrorConstraint(io);
		
		return io;
	}

	
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Builds a new operation on every call.
		return new TransposeOperation(conf, context);
	}

	public OperationConfigurator createOperationConfigurator(
		OperationConfiguration conf,
		OperationContext context)
		throws Exception {

		// Returns the base configurator, which offers no transpose-specific settings.
		return new OperationConfigurator(conf, context);
	}
}
