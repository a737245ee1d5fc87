/*
 * Backed by a client node: its server context comes from that node. Proxy requests are screened so
 * that server-only modules are refused before the base class performs any lookup.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.ServerModule;

import java.rmi.RemoteException;

/**
 * ユーザが直接利用するShell用クラスです。
 */
class DefaultDataSpiderShell extends AbstractDataSpiderShell {

	private final DataSpiderClientNode node;

	DefaultDataSpiderShell(DataSpiderClientNode node) {

		// The node must be non-null; it is the only source of the server context.
		Assert.notNull(node, "DataSpiderNode");

		this.node = node;

	}

	@Override
	DataSpiderServerKernelContext getServerContext() throws RemoteKernelClientException, RemoteKernelInternalException, RemoteException {
		return node.getDataSpiderServerKernelContext();
	}

	@Override
	public <T> T getProxy(Class<T> moduleInterface)  throws RemoteKernelClientException, RemoteKernelInternalException, ModuleNotFoundException, RemoteException, ProhibitedOperationException {
        // isAssignableFrom also matches interfaces that extend ServerModule, so every such subtype
        // is refused with ProhibitedOperationException.
        if (ServerModule.class.isAssignableFrom(moduleInterface)) {
            throw new ProhibitedOperationException("ClientNode can't use ServerModules. moduleInterface=" + moduleInterface); 
        }
        return super.getProxy(moduleInterface);
	}
	
	
}
