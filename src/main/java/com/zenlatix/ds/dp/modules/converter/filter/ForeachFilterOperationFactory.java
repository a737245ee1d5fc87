/*
 * Describes and builds the foreach operation for the framework. It supplies the label and base
 * name, and declares two user parameters: division, a natural number starting at 1, and
 * separationPath, free text. It also declares one XML input and one XML output, both named
 * main_data, plus the shared error constraint. Finally it creates a ForeachFilterOperation for
 * each configuration. The key constants here are the ones the operation uses to read its values
 * back.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class ForeachFilterOperationFactory extends GetDataOperationFactory {

	/**
	 * Shared with ForeachFilterOperation, which looks the values up through conf.getValue;
	 * renaming a key on one side breaks the lookup.
	 */
	static final String KEY_DIVISION = "division";
	static final String KEY_SEPARATION_PATH = "separationPath";

	public static final String OPERATION_NAME = "foreach";

	public String getOperationName() {
		return OPERATION_NAME;
	}


	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("ForeachFilterOperationFactory.3")); //$NON-NLS-1$
		meta.setBaseName("foreach_filter"); //$NON-NLS-1$
		meta.setInputPSPSupported(true);
		meta.setOutputPSPSupported(false);
		return meta;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		NaturalNumberFillin division = new NaturalNumberFillin();
		// An initial value of 1 means each chunk holds a single row or a single matched element
		// unless the user changes it.
		division.setInitialValue("1");
		SimpleParameter divisionParam = new SimpleParameter(KEY_DIVISION, division);
		configurator.addSimpleParameter(divisionParam);
		
		// Empty by default; a blank path makes the operation walk XML element by element instead
		// of splitting on a path.
		Fillin separationPath = new Fillin();
		SimpleParameter separationPathParam = new SimpleParameter(KEY_SEPARATION_PATH, separationPath);
		configurator.addSimpleParameter(separationPathParam);

		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addInput(new XMLInput("main_data"));
		// The output reuses the input key, so each emitted chunk looks like a main_data input to
		// the next step.
		io.addOutput(new XMLOutput("main_data"));
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		return new ForeachFilterOperation(conf, context);
	}

}
