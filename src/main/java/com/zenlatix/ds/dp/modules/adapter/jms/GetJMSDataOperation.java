/*
 * Base for the JMS receive operations. It keeps the configuration, operation context and JMS
 * resource given at construction and hands them to subclasses, which implement execute. destroy
 * does nothing, so no cleanup happens at that point.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class GetJMSDataOperation implements Operation, JMSConstants {
	private final OperationConfiguration conf;

	private final OperationContext context;

	private final JMSResource resource;

	public GetJMSDataOperation(OperationConfiguration conf, OperationContext context,
			JMSResource resource) {
		this.conf = conf;
		this.context = context;
		this.resource = resource;
	}

	public void destroy() throws Exception {

	}

	public OperationContext getContext() {
		return context;
	}

	public OperationConfiguration getConf() {
		return conf;
	}

	protected JMSResource getResource() {
		return resource;
	}

}
