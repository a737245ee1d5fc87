/*
 * Base for a kernel node. It holds the kernel, the context handed to it as a module, a
 * RemoteKernelImpl built around itself, and a server kernel context chosen by node type. setKernel
 * assigns the kernel, the remote wrapper and the server context, so it must run before any
 * kernel-backed method, ping, connect or getRemoteKernelStub; setModuleContext must run before
 * getContext. Module lookups, remote invocations, class loaders and shutdown go to the kernel,
 * while ping and connect go to the chosen context, which either does nothing locally or reaches a
 * server over HTTP.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.InvalidNodeException;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.NodeModule;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RemoteObject;
import java.security.GeneralSecurityException;

public abstract class DataSpiderNode implements NodeModule, OutboundSessionManager, ClassLoaderManager {

	protected DataSpiderNode() {
	}

	public InetAddress getInetAddress() {

		try {
			
			// When the local host name cannot be resolved, the method returns null, so callers
			// must handle a null address.
			return InetAddress.getLocalHost();

		} catch (UnknownHostException e) {
			
			return null;
		}
	}
	

	public ClassLoader getClassLoaderFor(ModuleName name) throws IOException {
		return kernel.getClassLoaderFor(name);
	}

	public void setModuleContext(ModuleContext context) throws Exception {

		this.context = context;
	}

	public ModuleConfiguration[] getChildConfigurations() throws Exception {

		// No children are reported and addChild below rejects any, so a node has no child modules.
		return new ModuleConfiguration[0];
	}

	public void addChild(ModuleConfiguration config, Object module) throws Exception {

		throw new UnsupportedOperationException("addChild");
	}
	
	protected ModuleContext getContext() {

		// Checked with Assert.notNull, so a context not yet supplied through setModuleContext is
		// reported here.
		Assert.notNull(context, "ModuleContext");

		return context;
	}
	
	protected boolean isOfflineMode() {
		
		return kernel.isOfflineMode();
	}

	protected Remote getRemoteKernelStub() throws RemoteException {

		Assert.notNull(remote, "RemoteKernel");

		// RemoteObject.toStub needs the RemoteKernelImpl made in setKernel to be exported already;
		// for an unexported object it throws NoSuchObjectException.
		return RemoteObject.toStub(remote);
	}

	protected boolean start(String sessionID) {

		return false;
	}

	protected abstract Session getSession();

	public abstract String getSessionID();

	protected void end() {
	}

	protected void shutdownKernel(long afterMillisec, boolean reboot) throws GeneralSecurityException, IOException {
		kernel.shutdown(afterMillisec, reboot);
	}

	protected void ping() throws Exception {
		dataSpiderServerKernelContext.ping();
	}

	protected void connect() throws Exception {
		dataSpiderServerKernelContext.connect();
	}

	private ModuleContext context;

	private DataSpiderKernel kernel;

	void setKernel(DataSpiderKernel kernel) throws Exception {

		Assert.notNull(kernel, "Kernel");

		this.kernel = kernel;
		// The remote wrapper is created before the node type is checked, so it exists even when an
		// invalid type makes this method throw.
		this.remote = new RemoteKernelImpl(this);

		// node type 1 runs the kernel locally; 2 and 3 talk to a remote server
		switch (getNodeType()) {
		case 1:
			// A local context needs no connection: ping and connect are no-ops and calls go
			// straight to this kernel.
			dataSpiderServerKernelContext = new LocalKernelContext();
			break;
		case 2:
		case 3:
			// The node is passed twice, as the source of outbound session IDs and as the source of
			// module class loaders.
			dataSpiderServerKernelContext = new DataSpiderServerKernelContextImpl(this, this);
			break;
		default:
			// Any type other than 1, 2 or 3 leaves the context null and aborts with
			// InvalidNodeException; for example, type 4 gives the message NodeType[4].
			throw new InvalidNodeException("NodeType[" + getNodeType() + "]");
		}
	}

	ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException {

		return kernel.getModuleName(moduleInterface);
	}

	ModuleInstance getModuleInstance(ModuleName moduleName) throws ModuleNotFoundException {

		return kernel.getModule(moduleName);
	}

	RemoteKernelMarshalledObject invokeFromRemote(ModuleInstance module, Parameter param) throws Exception {

		return kernel.invokeFromRemote(module, param);
	}

	private DataSpiderServerKernelContext dataSpiderServerKernelContext;

	DataSpiderServerKernelContext getDataSpiderServerKernelContext() throws RemoteKernelClientException, RemoteKernelInternalException, RemoteException {
		return dataSpiderServerKernelContext;
	}
	
	private RemoteKernelImpl remote;
	
	class LocalKernelContext implements DataSpiderServerKernelContext {

		LocalKernelContext() {
			// nop
		}

		@Override
		public void ping() throws Exception {
			// nop
		}

		@Override
		public void connect() throws Exception {
			// nop
		}

		@Override
		public void addConnectionObserver(DataSpiderServerConnectionObserver observer) {
			// A local context has no server connection to observe, so observer registration is
			// rejected.
			throw new UnsupportedOperationException("addConnectionObserver");
		}

		@Override
		public boolean removeConnectionObserver(DataSpiderServerConnectionObserver observer) {
			throw new UnsupportedOperationException("removeConnectionObserver");
		}

		public ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException {
			return kernel.getModuleName(moduleInterface);
		}

		@Override
		public <T> T getModuleProxy(Class<T> moduleInterface) throws ModuleNotFoundException {
			return kernel.getModuleProxy(moduleInterface);
		}

		@Override
		public Object invoke(ModuleName module, Parameter param) throws ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException {

			try {
				return kernel.invokeFromModuleContext(module, param);
			} catch (ModuleInternalException e) {
				// ModuleInternalException is rewrapped because this override's throws clause does
				// not allow it, only RemoteKernelInternalException.
				throw new RemoteKernelInternalException(e);
			}
		}

	}

}
