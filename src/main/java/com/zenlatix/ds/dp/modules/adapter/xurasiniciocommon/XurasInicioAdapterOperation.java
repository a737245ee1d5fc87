/*
 * Base class for the adapter operations that keeps the configuration, the context and the
 * context's logger, and normalizes the type settings once in the constructor so that subclasses
 * read codes rather than labels.
 */
package com.zenlatix.ds.dp.modules.adapter.xurasiniciocommon;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * <p>
 * {@link XurasInicioAdapterOperationFactory}にて作成される
 * Operationの親クラスです。
 * </p>
 */
public abstract class XurasInicioAdapterOperation implements Operation {
	private final OperationConfiguration conf;
	private final LoggingContext log;
	private final OperationContext context;
	
	protected XurasInicioAdapterOperation(OperationConfiguration conf, OperationContext context) {
		this.conf = conf;
		// Runs before any subclass code, and changes the same object the field holds, so execute
		// sees the converted values.
		ConfigrationConverterForI18N.convert(conf);
		this.context = context;
		this.log = context.log();
	}
	
	protected final OperationConfiguration getOperationConfiguration() {
		return conf;
	}
	
	protected final OperationContext getOperationContext() {
		return context;
	}
	
	protected final LoggingContext log() {
		return log;
	}
	
}
