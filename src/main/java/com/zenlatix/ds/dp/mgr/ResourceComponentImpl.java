/*
 * Wraps one resource created by a factory. init checks the properties through the factory's
 * configurator and then creates the resource, so setup, cleanup and getResource need init first.
 * setup points the shared context at the given connection before the resource's own setup. close
 * hands the component back to its pool when setPool gave it one, and otherwise cleans up and
 * destroys it.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.Map;

/**
 * Holds one resource of a factory, created by init from the resource properties. Its context is
 * that of the connection it is set up for.
 */
class ResourceComponentImpl extends AbstractDataProcessingComponent implements ResourceComponent {

	private final ResourceFactory factory;
	private final OperationContextImpl context;
	private Resource resource;
	private Pool pool;
	private Object key;

	ResourceComponentImpl(ResourceFactory factory, OperationContextImpl context) {
		this.factory = factory;
		this.context = context;
	}

	Object getTarget() {
		return resource;
	}

	public void setPool(Pool pool, Object key) {
		this.pool = pool;
		this.key = key;
	}

	public void init(Map resourceProperties) throws Exception {
		ConfigurationImpl conf = new ConfigurationImpl(resourceProperties);
		// The same configuration object is checked and then passed on, so defaults filled in by
		// prepare reach the created resource.
		ConfiguratorComponentImpl.prepare(factory.createResourceConfigurator(conf, context), conf);
		resource = factory.createResource(conf, context);
	}

	public void setup(ConnectionContext connectionContext) throws Exception {
		context.setConnectionContext(connectionContext);
		resource.setup();
	}

	public void cleanup() throws Exception {
		resource.cleanup();
	}

	public void close() throws Exception {
		if (pool != null) {
			pool.resourceClosed(key, this);
			return;
		}
		try {
			cleanup();
		} finally {
			// destroy runs even when cleanup throws. It nulls the resource, so a second destroy
			// does nothing.
			destroy(null);
		}
	}

	public void destroy(LoggingContext log) throws Exception {
		if (resource != null) {
			try {
				resource.destroy();
			} finally {
				resource = null;
			}
		}
	}

	public Resource getResource() {
		return resource;
	}

	public String toString() {
		return "Resource[" + factory.getResourceName() + ']'; //$NON-NLS-1$
	}
}
