/*
 * Gives one module a view of its own configuration, attributes and attribute transaction, and of
 * the kernel that loaded it. The four collaborators are fixed at construction and never replaced.
 * Every other call either reads a configuration value through conf or forwards to the kernel, so
 * session lookup, module lookup, invocation and access to the server context all behave as the
 * kernel does for this node.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleAttributesTransaction;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleInternalException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.Session;

import java.io.File;
import java.rmi.RemoteException;

class DataSpiderModuleContext implements ModuleContext {

	private final ModuleConfiguration conf;
	
	private final ModuleAttributes attrs;

	private final ModuleAttributesTransaction transaction;
	
	private final DataSpiderKernel kernel;

	/**
	 * Each of the four arguments is checked with Assert.notNull before any field is stored.
	 */
	DataSpiderModuleContext(ModuleConfiguration conf, ModuleAttributes attrs, ModuleAttributesTransaction transaction, DataSpiderKernel kernel) {

		Assert.notNull(conf, "ModuleConfiguration");
		Assert.notNull(attrs, "ModuleAttributes");
		Assert.notNull(transaction, "ModuleAttributesTransaction");
		Assert.notNull(kernel, "DataSpiderKernel");

		this.conf = conf;
		this.attrs = attrs;
		this.transaction = transaction;
		this.kernel = kernel;
	}

	public File getBaseDir() {

		return conf.getBaseDir();
	}

	public ModuleName getModuleName() {

		return conf.getModuleName();
	}

	/**
	 * Answered by the kernel, not by the module's own configuration.
	 */
	public boolean isDataSpiderServerNode() {

		return kernel.isDataSpiderServerNode();
	}

	public ClassLoader getModuleClassLoader() {

		return conf.getClassLoader();
	}

	public ClassLoader getKernelClassLoader() {

		return kernel.getClassLoader();
	}

	public ModuleAttributes getAttributes() {

		return attrs;
	}

	public ModuleAttributesTransaction getAttributesTransaction() {

		return transaction;
	}

	public Session getSession() {

		return kernel.getSession();

	}
	
	/**
	 * Same lookup as getSession, but a null session becomes a LoginIsRequiredException carrying
	 * the given name, so callers that need a logged-in user do not have to test for null.
	 */
	public Session getSessionRequired(String name) throws LoginIsRequiredException {
		final Session session = getSession();
		if(session == null) {
			throw new LoginIsRequiredException(name);
		}
		return session;
	}

	public ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException {

		return kernel.getModuleName(moduleInterface);
	}
	
	public <T> T getModuleProxy(Class<T> moduleInterface) throws ModuleNotFoundException {

		return kernel.getModuleProxy(moduleInterface);
	}

	/**
	 * Forwards to the kernel's module-context invocation path with the module name and Parameter
	 * as given.
	 */
	public Object invoke(ModuleName module, Parameter param)
		throws ModuleNotFoundException, NoSuchMethodException, ModuleInternalException {

		return kernel.invokeFromModuleContext(module, param);
	}

	public RemoteKernelContext getDataSpiderServerKernelContext() throws RemoteKernelClientException, RemoteKernelInternalException, RemoteException {
		return kernel.getDataSpiderServerKernelContext();
	}
}
