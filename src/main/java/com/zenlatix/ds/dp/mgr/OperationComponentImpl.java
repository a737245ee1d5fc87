package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.dp.spi.IterativeOperation;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.Map;

/**
 * Runs one operation of a factory: init checks the properties against the factory's parameters
 * and creates the operation. The configurator works on a copy of the properties, in a context
 * without the connection, so that it can neither change the saved settings nor use up the
 * resources the operation runs on.
 */
class OperationComponentImpl extends AbstractDataProcessingComponent implements OperationComponent {

	private final OperationFactory factory;
	private final OperationContext context;
	private final OperationContext configuratorContext;
	private Operation operation;

	OperationComponentImpl(OperationFactory factory, OperationContext context, OperationContext configuratorContext) {
		this.factory = factory;
		this.context = context;
		this.configuratorContext = configuratorContext;
	}

	Object getTarget() {
		return operation;
	}

	public void init(Map operationProperties) throws Exception {
		ConfigurationImpl conf = new ConfigurationImpl(operationProperties);
		ConfiguratorComponentImpl.prepare(factory.createOperationConfigurator(new ConfigurationImpl(operationProperties), configuratorContext), conf);
		operation = factory.createOperation(conf, context);
	}

	public Map execute(Map inputData) throws Exception {
		return operation.execute(inputData);
	}

	public Map next() throws Exception {
		if (operation instanceof IterativeOperation) {
			return ((IterativeOperation) operation).next();
		}
		return null;
	}

	public void close() throws Exception {
		if (operation != null) {
			try {
				operation.destroy();
			} finally {
				operation = null;
			}
		}
	}

	public String toString() {
		return "Operation[" + context.getModuleName() + ':' + factory.getOperationName() + ']'; //$NON-NLS-1$
	}
}
