package com.zenlatix.ds.dp.spi;

/**
 * The parameters of an operation over its configuration.
 */
public class OperationConfigurator extends Configurator {

	private final OperationContext context;

	public OperationConfigurator(OperationConfiguration conf, OperationContext context) {
		super(conf);
		this.context = context;
		addDefaultGroup();
	}

	public OperationConfiguration getConfiguration() {
		return (OperationConfiguration) super.getConfiguration();
	}

	public OperationContext getContext() {
		return context;
	}
}
