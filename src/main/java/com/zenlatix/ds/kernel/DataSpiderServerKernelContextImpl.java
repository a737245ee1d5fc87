/*
 * Connects to a server kernel over HTTP, reads back a serialized remote kernel stub, and routes
 * module calls through that stub using dynamic proxies. connect() must succeed before ping, module
 * lookups or invocations, since they all use the stub it stores. A RemoteException from a kernel
 * call records its message; after that, module lookups and invocations fail fast with
 * ConnectFailedException until a later connect clears it. Each proxy method call is packed into a
 * Parameter with the current outbound session ID. Results are unpacked with the module's class
 * loader, or wrapped in a new proxy when the server returns a remote module.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ConnectFailedException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.ProxyInternalException;
import com.zenlatix.ds.common.kernel.ProxyInvalidatedException;
import com.zenlatix.ds.common.kernel.ProxyRemoteException;
import com.zenlatix.ds.common.kernel.RemoteKernel;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelInvalidatedException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;
import com.zenlatix.ds.common.kernel.WebNames;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class DataSpiderServerKernelContextImpl implements DataSpiderServerKernelContext {

	private final OutboundSessionManager outboundSessionManager;
	private final ClassLoaderManager classLoaderManager;
	
	DataSpiderServerKernelContextImpl(OutboundSessionManager outboundSessionManager, ClassLoaderManager classLoaderManager) {
		Assert.notNull(outboundSessionManager, "OutboundSessionManager");
		Assert.notNull(classLoaderManager, "ClassLoaderManager");
		
		this.outboundSessionManager = outboundSessionManager;
		this.classLoaderManager = classLoaderManager;
	}
	
	/**
	 * Host and port default from LocalSystem when the object is built; setters only affect the
	 * next connect().
	 */
	private String serverHost = LocalSystem.getServerHost();

	String getServerHost() {
		return serverHost;
	}

	void setServerHost(String newServerHost) {

		this.serverHost = newServerHost;
	}
	
	private int serverPort = LocalSystem.getServerPort();

	int getServerPort() {
		return serverPort;
	}

	void setServerPort(int newServerPort) {

		this.serverPort = newServerPort;
	}
	
	private boolean sslEnabled = false;

	public boolean isSSLEnabled() {
		return sslEnabled;
	}

	public void setSSLEnabled(boolean sslEnabled) {
		this.sslEnabled = sslEnabled;
	}
	
	/**
	 * Zero means no timeout for HttpURLConnection, so both timeouts default to waiting
	 * indefinitely.
	 */
	private int connectionTimeoutMs = 0;
	
	public int getConnectionTimeout() {
		return connectionTimeoutMs;
	}
	
	public void setConnectionTimeout(int connectionTimeoutMs) {
		this.connectionTimeoutMs = connectionTimeoutMs;
	}
	
	private int readTimeoutMs = 0;
	
	public int getReadTimeout() {
		return readTimeoutMs;
	}
	
	public void setReadTimeout(int readTimeoutMs) {
		this.readTimeoutMs = readTimeoutMs;
	}
	
	private String remoteKernelPath = WebNames.REMOTE_KERNEL_PATH;

	String getRemoteKernelPath() {

		return remoteKernelPath;
	}

	void setRemoteKernelPath(String path) {

		remoteKernelPath = path;
	}

	/**
	 * Set only by connect() and replaced on each successful connect; every remote call reads it
	 * from here.
	 */
	private RemoteKernel remoteKernel;

	@Override
	public void ping() throws Exception {
		getRemoteKernel().ping();
	}
	
	@Override
	public void connect() throws Exception {

		String scheme = sslEnabled ? "https" : "http";
		URL url = new URL(scheme, getServerHost(), getServerPort(), getRemoteKernelPath());
		HttpURLConnection con = null;

		try {
			con = (HttpURLConnection)url.openConnection();
			con.setConnectTimeout(connectionTimeoutMs);
			con.setReadTimeout(readTimeoutMs);
			con.setDoOutput(false);
			con.setDoInput(true);

			con.connect();

			InputStream in = null ;
			try {
				in = con.getInputStream();
	
				ObjectInputStream oin = new ObjectInputStream(in);
				// only the classes of the kernel stub that the server hands out are read
				ObjectInputFilter stubClasses = ObjectInputFilter.Config.createFilter(
						"java.rmi.Remote;com.zenlatix.ds.common.kernel.RemoteKernel;java.lang.reflect.Proxy;"
						+ "java.rmi.server.RemoteObjectInvocationHandler;java.rmi.server.RemoteObject;!*");
				// Dynamic proxy classes have generated names that no pattern can list, so they are
				// allowed directly. Every other class must match stubClasses, whose trailing !*
				// rejects anything not named. Checks without a class, such as depth or reference
				// checks, also go to stubClasses.
				oin.setObjectInputFilter(info -> info.serialClass() != null && Proxy.isProxyClass(info.serialClass())
						? ObjectInputFilter.Status.ALLOWED : stubClasses.checkInput(info));

				RemoteKernel server = (RemoteKernel)oin.readObject();

                // The stub is stored before observers are told, so an observer that calls back
                // into this context already sees the new kernel.
                this.remoteKernel = server;
                // 正常に接続できたので
                this.connectFailedCauseMessage = null;
                
				for (DataSpiderServerConnectionObserver observer : connectionObserver) {
					observer.connected();
				}

			} catch(Exception e ) {
				// Filter rejections, cast errors and I/O errors all reach observers before being
				// rethrown unchanged; a connect failure does not change the recorded failure
				// message.
				for (DataSpiderServerConnectionObserver observer : connectionObserver) {
					observer.connectFailed(e);
				}
				throw e;
			} finally {
				// The inner finally runs first, so the stream is closed before the connection is
				// disconnected.
				if (in != null) {
					in.close();
				}
			}
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
	
	/**
	 * As a set, adding the same observer twice has no extra effect, and notification order is not
	 * defined.
	 */
	private final Set<DataSpiderServerConnectionObserver> connectionObserver = new HashSet<DataSpiderServerConnectionObserver>();
	
	@Override
	public void addConnectionObserver(DataSpiderServerConnectionObserver observer) {
		
		// A null observer is silently ignored.
		if (observer != null) {
			connectionObserver.add(observer);
		}
	}

	@Override
	public boolean removeConnectionObserver(DataSpiderServerConnectionObserver observer) {
		
		if (observer == null) {
			return false;
		}
		
		return connectionObserver.remove(observer);
	}	

	public ModuleName getModuleName(Class moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException {

		return getModuleNameWithCheckConnect(moduleInterface);
	}

	/**
	 * A cached proxy is returned without contacting the server, so getModuleProxy can succeed
	 * while the context is in the failed state; the failure only surfaces on the first method
	 * call.
	 */
	private final Map<Class, Object> proxyCache = new HashMap<Class, Object>();
	
	@Override
	public <T> T getModuleProxy(Class<T> moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException {

		Object proxy = proxyCache.get(moduleInterface);
		if (proxy == null) {

			ModuleName moduleName = getModuleNameWithCheckConnect(moduleInterface);

			// The proxy is defined in the interface's own class loader so the caller can cast it
			// to that interface.
			proxy = Proxy.newProxyInstance(
					moduleInterface.getClassLoader(),
					new Class[] { moduleInterface },
					createModuleInvocationHandler(moduleName)
			);
			proxyCache.put(moduleInterface, proxy);
		}

		return moduleInterface.cast(proxy);
	}

	private ModuleName getModuleNameWithCheckConnect(Class moduleInterface) throws ModuleNotFoundException, RemoteKernelInternalException, RemoteException {
		if (isConnectFailed()) {
			throw new ConnectFailedException(connectFailedCauseMessage);
		}
		try {
			return getRemoteKernel().getModuleName(moduleInterface);
		} catch (RemoteException e) {
			// Storing the message puts the context into the failed state, so later lookups and
			// invocations throw without trying the server.
			connectFailedCauseMessage = e.getMessage();
			throw new ConnectFailedException(connectFailedCauseMessage, e);
		}
	}

	@Override
	public Object invoke(ModuleName module, Parameter param) throws RemoteKernelClientException, ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException, RemoteException {

		return invokeRemoteKernel(module, param);
	}

	/**
	 * Null means no failure has been recorded since the last successful connect.
	 */
	private String connectFailedCauseMessage;
	
	private boolean isConnectFailed() {
		return connectFailedCauseMessage != null;
	}

	private RemoteKernel getRemoteKernel() {

		return remoteKernel;
	}
	
	private InvocationHandler createModuleInvocationHandler(ModuleName moduleName) {

		return new ModuleInvocationHandler(moduleName);
	}

	/**
	 * Calls to equals, hashCode and toString on a proxy also arrive here and are forwarded to the
	 * server like any other method.
	 */
	class ModuleInvocationHandler implements InvocationHandler {

		private final ModuleName moduleName;

		ModuleInvocationHandler(ModuleName moduleName) {

			this.moduleName = moduleName;
		}

		@Override
		public Object invoke(Object proxy, Method method,
				Object[] args) throws Throwable {

			Parameter param = null;
			try {
				param = createParam(method, args);
			} catch (Exception e) {
				throw new ProxyInternalException(e);
			}
			// The session ID is read on every call, so each call carries whatever ID the manager
			// holds at that moment.
			param.setSessionID(getOutboundSessionID());

			try {
				return invokeRemoteKernel(moduleName, param);
			} catch (RemoteKernelInvalidatedException e) {
				throw new ProxyInvalidatedException(e);
			} catch (ModuleNotFoundException e) {
				throw new ProxyInternalException(e);
			} catch (NoSuchMethodException e) {
				throw new ProxyInternalException(e);
			} catch (RemoteKernelInternalException e) {

				Throwable t = e.getCause();

				// rethrow the server-side cause with the local call stack appended
				StackTraceElement[] wrapTrace = e.fillInStackTrace().getStackTrace();
				StackTraceElement[] rootTrace = t.getStackTrace();
				StackTraceElement[] trace = new StackTraceElement[rootTrace.length + wrapTrace.length];
				System.arraycopy(rootTrace, 0, trace, 0, rootTrace.length);
				System.arraycopy(wrapTrace, 0, trace, rootTrace.length, wrapTrace.length);

				t.setStackTrace(trace);

				// Rethrowing the cause shows the caller the server's own exception type. A checked
				// type the interface does not declare reaches the caller wrapped in
				// UndeclaredThrowableException by Proxy.
				throw t;

			} catch (RemoteException e) {

				throw new ProxyRemoteException(e);
			}
		}

		protected Parameter createParam(Method method, Object[] args) throws Exception {

			// The method name plus the declared parameter types let the server pick among
			// overloads. Proxy passes null args for no-argument methods.
			return new Parameter(
					method.getName(),
					method.getParameterTypes(),
					args
			);
		}
	}

	private String getOutboundSessionID() {
		return outboundSessionManager.getSessionID();
	}

	private Object invokeRemoteKernel(ModuleName module, Parameter param) throws RemoteKernelClientException, ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException, RemoteException {
		
		if (isConnectFailed()) {
			throw new ConnectFailedException(connectFailedCauseMessage);
		}
		
		RemoteKernel kernel = getRemoteKernel();

		RemoteKernelMarshalledObject obj = null;

		try {
			// Only a RemoteException from the transport call records a failure; errors while
			// unpacking the result leave the context usable.
			obj = kernel.invoke(module, param);
		} catch (RemoteException e) {
			connectFailedCauseMessage = e.getMessage();
			throw new ConnectFailedException(connectFailedCauseMessage, e);
		}

		// A null marshalled object means a null result, so no class loader lookup is done.
		if (obj == null) {
			return null;
		}

		try {
			ModuleName moduleName = obj.getModuleName();
			// If the result does not name its own module, the requested module's name is used.
			// That name selects both the class loader and any new proxy's handler.
			if (moduleName == null) {
				moduleName = module;
			}

			ClassLoader cl = classLoaderManager.getClassLoaderFor(moduleName);

			// Remote-module results get a fresh proxy on every call and are not put in proxyCache.
			if (obj.isRemoteModule()) {
				return Proxy.newProxyInstance(
						cl,
						new Class[] { obj.getModuleInterface(cl) },
						createModuleInvocationHandler(moduleName)
				);
			} else {
				return obj.get(cl);
			}

		} catch (IOException e) {

			// Unpacking failures are reported as client-side errors, separate from connection
			// failures.
			throw new RemoteKernelClientException(e);

		} catch (ClassNotFoundException e) {

			throw new RemoteKernelClientException(e);
		}
	}
}
