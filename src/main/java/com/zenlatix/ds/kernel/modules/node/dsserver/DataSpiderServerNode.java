/*
 * Server-side kernel node that collects child modules through a container helper and wires them up
 * in init. Init resolves the session manager and web container children and the callback manager
 * proxy, and registers three servlets. Session calls delegate to the session manager and return
 * false, null or nothing before init has set it. Shutdown notifications are logged and forwarded
 * through a callback proxy to the ShutdownListener clients added by addShutdownListener. Children
 * must be added before init, because init looks them up. Init must run before any shutdown
 * callback or listener registration, because the callback proxy is null until then.
 */
package com.zenlatix.ds.kernel.modules.node.dsserver;

import com.zenlatix.ds.common.fw.util.TimePeriod;
import com.zenlatix.ds.common.kernel.ChildIsRequiredException;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.DataSpiderServerNodeModule;
import com.zenlatix.ds.common.kernel.modules.ShutdownListener;
import com.zenlatix.ds.kernel.DataSpiderNode;
import com.zenlatix.ds.kernel.ModuleContainerHelper;
import com.zenlatix.ds.kernel.ModuleLoader;
import com.zenlatix.ds.common.kernel.modules.server.CallbackProxy;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderCallbackManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderClusterListener;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.kernel.share.servlet.ObjectLoaderServlet;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class DataSpiderServerNode
extends DataSpiderNode
implements DataSpiderClusterListener, DataSpiderServerNodeModule {
	
	private ModuleContainerHelper helper = new ModuleContainerHelper();
	
	private DataSpiderSessionManager sessionManager	= null;

	private DataSpiderCallbackManager callbackManager = null;
	
	private CallbackProxy shutdownCallback;
	
	public DataSpiderServerNode() {
		super();
	}
	
	public int getNodeType() {
		return 1;
	}
	
	public boolean start(String sessionID) {
		if (sessionManager == null) {
			return false;
		}
		return sessionManager.start(sessionID);
	}
	
	public Session getSession() {
		if (sessionManager == null) {
			return null;
		}
		return sessionManager.getSession();
	}
	
	public String getSessionID() {
		Session session = getSession();
		if (session == null) {
			return null;
		}
		return session.getSessionID();
	}
	
	public void end() {
		if (sessionManager == null) {
			return;
		}
		sessionManager.end();
	}
	
	/**
	 * The node's children are modules of these four types, as listed by the module loader.
	 */
	public ModuleConfiguration[] getChildConfigurations() throws Exception {
		return ModuleLoader.getInstance().getModulesByType(new String[] {
			"connector",
			"session",
			"systemModuleContainer",
			"scriptRunnerContainer",
		});
	}
	
	public void addChild(ModuleObject moduleObject) throws Exception {
		helper.addChild(moduleObject);
	}
	
	public void init() throws Exception {
		// A missing session manager aborts init with ChildIsRequiredException naming the absent
		// module. The callback manager and web container checks below do the same.
		sessionManager = (DataSpiderSessionManager)helper.getChild(DataSpiderSessionManager.class);
		if (sessionManager == null) {
			throw new ChildIsRequiredException("DataSpiderServerNode", "SessionManager");
		}
		// The callback manager is fetched as a module proxy from the context, not from the
		// helper's children.
		callbackManager = getContext().getModuleProxy(DataSpiderCallbackManager.class);
		if (callbackManager == null) {
			throw new ChildIsRequiredException("DataSpiderServerNode", "CallbackManager");
		}
		// Builds a proxy for the ShutdownListener interface using the module class loader. Clients
		// added later receive the shutdown calls made through its listener facade.
		shutdownCallback = callbackManager.newCallbackProxy(ShutdownListener.class,
				getContext().getModuleClassLoader());
		
		
		DataSpiderWebContainer webContainer = (DataSpiderWebContainer)helper.getChild(DataSpiderWebContainer.class);
		if (webContainer == null) {
			throw new ChildIsRequiredException("DataSpiderServerNode", "WebContainer");
		}
		webContainer.addServlet("/classes/*", new ClassLoaderServlet(getContext()));
		webContainer.addServlet("/naming/RemoteKernel", new ObjectLoaderServlet(getRemoteKernelStub()));
		webContainer.addServlet("/kernel", new KernelServlet(getContext()));
	}
	
	public void startService() throws Exception {
		helper.startService();
		// Counts service starts in the context attributes. An absent value reads as 0, so the
		// first start stores 1.
		int counter = getContext().getAttributes().getInt("counter", 0);
		getContext().getAttributes().setInt("counter", counter + 1);
	}
	
	public void stopService() {
		helper.stopService();
	}
	
	public void destroy() throws Exception {
		// Exceptions are only printed, so destroy itself never fails on a listener error.
		try {
			getShutdownListener().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only beforeShutdown is forwarded here; the reboot flag is just logged.
	 */
	public void shutdownDetected(long afterMillisec, boolean reboot) {
		Res.boot().info("SHUTDOWN_DETECTED|TIME=" + new TimePeriod(afterMillisec) + "|REBOOT=" + reboot);
		try {
			getShutdownListener().beforeShutdown(afterMillisec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void beforeShutdown(long afterMillisec) {
		Res.boot().info("BEFORE_SHUTDOWN|TIME=" + new TimePeriod(afterMillisec));
		try {
			getShutdownListener().beforeShutdown(afterMillisec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures, including a null callback before init, are printed rather than propagated.
	 */
	public void startShutdown() {
		Res.boot().info("START_SHUTDOWN");
		try {
			getShutdownListener().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shutdown(long afterMillisec, boolean reboot) throws GeneralSecurityException, IOException {
		// Delegates to the inherited kernel shutdown, which may raise security or I/O errors.
		shutdownKernel(afterMillisec, reboot);
	}
	
	public void addShutdownListener(ModuleEventListenerProxy proxy) {
		shutdownCallback.addClient(proxy);
	}
	
	/**
	 * Casts the proxy's facade to ShutdownListener; calls on it go through the callback proxy
	 * built in init.
	 */
	private ShutdownListener getShutdownListener() {
		return (ShutdownListener)shutdownCallback.getListenerFacade();
	}

}
