/*
 * Base class for Notes operations: it holds the configuration and context they run with and
 * decides where their server connection comes from. getLotusNotesServer either takes the server
 * from a shared connection resource or builds one from the operation's own configuration, as
 * OperationConnectionUtil decides from the flag passed at construction.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidResourceException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class LotusNotesOperation implements Operation {

	private final OperationConfiguration conf;
	private final OperationContext context;
	private final boolean operationConnEnabled;

	public LotusNotesOperation(OperationConfiguration conf, OperationContext context, boolean operationConnEnabled) throws Exception {
		Assert.notNull(conf, "Configuration");
		Assert.notNull(context, "Context");
		this.conf = conf;
		this.context = context;		
		this.operationConnEnabled = operationConnEnabled;
	}

	protected OperationContext getContext() {
		return this.context;
	}

	protected OperationConfiguration getConf() {
		return this.conf;
	}

	/**
	 * Resolves the resource named by the NOTES configuration value; a missing entry throws
	 * ResourceNotFoundException, and an entry of another type throws InvalidResourceException
	 * naming its class.
	 */
	protected final LotusNotesConnectionResource getResource() throws Exception {		
		String referenceName = getConf().getValue("NOTES").toString();
		Object resource = getContext().getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		if (!(resource instanceof LotusNotesConnectionResource)) {
			throw new InvalidResourceException(resource.getClass().getName());
		}
		return (LotusNotesConnectionResource) resource;
	}

	protected LotusNotesServer getLotusNotesServer(OperationConfiguration conf) throws Exception {
		if (OperationConnectionUtil.useGlobalResource(this.operationConnEnabled, conf)) {		
			LotusNotesConnectionResource resource = getResource();
			return resource.getNotesServer();
		}else{			
			return OperationConnectionUtil.createLotusNotesServer(conf, getContext());
		}		
	}
}
