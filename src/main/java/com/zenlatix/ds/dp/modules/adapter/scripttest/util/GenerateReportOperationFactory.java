/*
 * Registers the report operation under the name generate_report and builds a new
 * GenerateReportOperation for each createOperation call, passing on the configuration and context.
 * It also supplies a plain OperationConfigurator and metadata built from this factory.
 */
package com.zenlatix.ds.dp.modules.adapter.scripttest.util;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * {@link GenerateReportOperation} のファクトリ。
 */
class GenerateReportOperationFactory implements OperationFactory {
	/**
	 * オペレーション名。
	 */
	private static final String OPERATION_NAME = "generate_report";

	/** {@inheritDoc} */
	public String getOperationName() {
		return OPERATION_NAME;
	}

	/**
	 * {@link GenerateReportOperation} のインスタンスを返します。
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Each call yields a fresh operation, which resolves its own FileManager from the given
		// context.
		return new GenerateReportOperation(conf, context);
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		// A base configurator with the given configuration and context; no operation-specific
		// settings are added.
		return new OperationConfigurator(conf, context);
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		return null;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Metadata is derived from this factory instance together with the context.
		return new OperationMetaData(this, context);
	}
}
