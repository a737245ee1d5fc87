/*
 * Builds the settings form of a structured-text read. A required file path comes first, then the
 * parameters the subclass adds for its kind of text, and last the transaction-support parameter.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Factory of a structured-text read: the file path, then the parameters of the kind of text.
 */
public abstract class GetStructuredTextDataOperationFactory extends GetDataOperationFactory {

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		FileInputFillin filePath = new FileInputFillin();
		// The label comes from this package's bundle; a missing key would show as
		// !GetStructuredTextDataOperationFactory.0!.
		filePath.setLabel(Messages.getString("GetStructuredTextDataOperationFactory.0"));
		filePath.setRequired(true);
		configurator.addSimpleParameter("FILE_PATH", filePath);
		setupParameter(configurator, context, conf);
		SupportsTXConstraint.addSupportsTXParameter(configurator);
		return configurator;
	}

	/**
	 * Implementations add their own parameters to the given configurator, and may use the context
	 * and the current configuration to decide which ones.
	 */
	public abstract void setupParameter(OperationConfigurator configurator, OperationContext context, OperationConfiguration conf)
			throws Exception;
}
