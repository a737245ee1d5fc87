/*
 * Abstract base for JMS put operations. It keeps the configuration, context and JMSResource given
 * to the constructor in final fields and hands them to subclasses through getters.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class PutJMSDataOperation implements Operation {
	
	private final OperationConfiguration conf;
	private final OperationContext context;
	private final JMSResource resource;
	
	public PutJMSDataOperation(OperationConfiguration conf,
			OperationContext context, JMSResource resource) {
		this.conf = conf;
		this.context = context;
		this.resource = resource;
	}

	/**
	 * Does nothing here; a subclass that holds its own connections can override it.
	 */
	public void destroy() throws Exception {
	}

	protected OperationContext getContext() {
		return context;
	}

	protected OperationConfiguration getConf() {
		return conf;
	}

	protected JMSResource getResource() {
		return resource;
	}


}
