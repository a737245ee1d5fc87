/*
 * Stands up a script runner for tests that run inside this JVM. The constructor puts proxy kernel
 * modules into `services`, where `context` hands them out through `getModuleProxy`. It then
 * initialises the connection manager with the given adapter modules as children, deploys the
 * project as service "svc", and starts the container and then Jetty. Servlets that the container
 * registers through the web-container proxy end up on `handler`. The intended order of calls is
 * construct, then `run` as often as needed, then `stop`. `run` executes a script either directly
 * on the container or over HTTP to Jetty's port.
 */
package com.zenlatix.ds.dp.modules.adapter;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.LocalFiles;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.runner.ScriptRunnerConnection;
import com.zenlatix.ds.common.spi.system.DataProcessingModuleUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.kernel.modules.container.sr.ScriptRunnerContainerImpl;
import com.zenlatix.ds.kernel.modules.container.sr.ServiceArchive;
import com.zenlatix.ds.kernel.modules.mgr.dpcon.DataSpiderDataProcessingConnectionManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * A project deployed as service "svc" to the server's script runner container, whose adapter steps
 * run through the adapter connection manager over modules registered past their licence checks
 * (an AdapterTestSupport's, so that their files are its folder); the kernel's session, licence,
 * environment and web modules are small fakes, the web container a Jetty server of this machine.
 */
public final class ScriptTestSupport {

	/**
	 * Public, and also placed in `support.proxies`, so that lookups through the AdapterTestSupport
	 * and through this class's module contexts reach one and the same manager.
	 */
	public final DataSpiderDataProcessingConnectionManagerImpl connections = new DataSpiderDataProcessingConnectionManagerImpl();
	private final ScriptRunnerContainerImpl container = new ScriptRunnerContainerImpl();
	/**
	 * Keyed by module interface and read by the `getModuleProxy` answer of `context`, so every
	 * entry must be present before the `init` calls that follow in the constructor.
	 */
	private final Map<Class<?>, Object> services = new HashMap<>();
	/**
	 * Port 0 lets the operating system pick a free port; `run` reads the real port back from the
	 * first connector.
	 */
	private final Server web = new Server(0);
	private final ServletContextHandler handler = new ServletContextHandler();

	public ScriptTestSupport(AdapterTestSupport support, String project, DataProcessingComponentManager... modules) throws Exception {
		// System properties are JVM-wide, so this stays set after `stop` and is overwritten by the
		// next instance.
		System.setProperty("dataspider.dir.logs", support.file("/logs").getPath());
		Session session = proxy(Session.class, (m, a) -> m.equals("getDSUser") ? new DSUser("root") : null);
		// Methods named "do…" run the Action passed as their last argument and return its result,
		// so the work runs inline on the caller's thread; `login` answers "sid" and every other
		// call answers null.
		services.put(DataSpiderSessionManager.class, proxy(DataSpiderSessionManager.class, (m, a) -> m.equals("getSession") ? session
				: m.startsWith("do") ? ((DataSpiderSessionManager.Action) a[a.length - 1]).run() : m.equals("login") ? "sid" : null));
		// `getFileFor` always answers the same DSFile, and written output goes into an in-memory
		// stream that nothing reads; local file operations are rooted at the support's folder, and
		// any `can…`, `is…` or `exists` question answers true.
		services.put(FileManager.class, proxy(FileManager.class, (m, a) -> m.equals("getFileFor") ? new DSFile(1, new FilePath("/etc/dpc"))
				: m.equals("listFiles") ? new DSFile[0] : m.equals("getServerLocalFileOperation") ? LocalFiles.of(support.root) : m.equals("getOutputStream") ? new ByteArrayOutputStream()
				: m.startsWith("can") || m.startsWith("is") || m.equals("exists") ? true : null));
		// Returning null from a proxy method whose return type is primitive makes the proxy throw
		// NullPointerException, so only licence methods with object return types can be called on
		// this one.
		services.put(LicenseManager.class, proxy(LicenseManager.class, (m, a) -> null));
		services.put(EnvironmentManager.class, proxy(EnvironmentManager.class, (m, a) -> new HashMap<>()));
		services.put(DataProcessingConnectionManager.class, connections);
		// Every call is treated as a servlet registration, with `a[0]` as the path and `a[1]` as
		// the servlet. The servlets land on `handler` before `web.start`, because the container
		// registers them while it is initialised and started.
		services.put(DataSpiderWebContainer.class, proxy(DataSpiderWebContainer.class, (m, a) -> {
			handler.addServlet(new ServletHolder((Servlet) a[1]), (String) a[0]);
			return null;
		}));
		support.proxies.put(DataProcessingConnectionManager.class, connections);
		// Each module gets its own base folder under the support's root: "/dpcon" here and "/sr"
		// for the container.
		connections.setModuleContext(context(support.file("/dpcon")));
		connections.init();
		for (DataProcessingComponentManager module : modules) {
			// Answers only the module name, converted by
			// `DataProcessingModuleUtil.toModuleNameInstance`; the configuration proxy answers
			// every other method with null.
			ModuleConfiguration conf = proxy(ModuleConfiguration.class, (m, a) -> m.equals("getModuleName")
					? DataProcessingModuleUtil.toModuleNameInstance(module.getModuleName()) : null);
			// Any method other than `getObject` and `getConf` answers `Boolean` false; a proxy
			// throws ClassCastException if such a method's return type cannot take a Boolean.
			connections.addChild(proxy(ModuleObject.class, (m, a) -> m.equals("getObject") ? module : m.equals("getConf") ? conf : false));
		}
		container.setModuleContext(context(support.file("/sr")));
		container.init();
		// The service name "svc" must match the one `run` puts into each ScriptPK.
		container.deploy("svc", "p.jar", ServiceArchive.of(project));
		handler.setContextPath("/dataspider");
		web.setHandler(handler);
		// The container is started before Jetty, so its servlets are already mapped when the first
		// HTTP request can arrive.
		container.startService();
		web.start();
	}

	/**
	 * Runs the script on the server, or over HTTP as a client of the server does, setting no options
	 * (the run's global resources are then those of type "default", as a trigger's task starts).
	 */
	public ScriptRunnerResult run(String script, Map<String, Object> input, boolean overHttp) throws Exception {
		// No options are set on the parameter, only the script key and the input map.
		ScriptRunnerParam param = new ScriptRunnerParam();
		param.setScriptPK(new ScriptPK("svc", script));
		param.setInput(input);
		if (!overHttp) {
			return container.execute(param);
		}
		// Connects to the loopback address on the port Jetty actually bound, which is the first
		// connector's local port, as user "root".
		ScriptRunnerConnection conn = HttpScriptRunnerConnectionFactory.getConnection("127.0.0.1",
				((ServerConnector) web.getConnectors()[0]).getLocalPort(), "root", "pw".toCharArray(), "test", null);
		// The connection is closed in `finally`, so a failed `execute` does not leave it open.
		try {
			return conn.execute(param);
		} finally {
			conn.close();
		}
	}

	public void stop() throws Exception {
		web.stop();
		// Jetty is stopped before the connection manager is destroyed; the script runner container
		// is not stopped here.
		connections.destroy();
	}

	private ModuleContext context(File baseDir) {
		// The attributes proxy answers a two-argument call with its second argument, so a lookup
		// with a default gets back that default, and answers every other call with null. Proxies
		// receive null arguments for methods without parameters, hence the null check.
		ModuleAttributes attributes = proxy(ModuleAttributes.class, (m, a) -> a != null && a.length == 2 ? a[1] : null);
		return proxy(ModuleContext.class, (m, a) -> m.equals("getModuleProxy") ? services.get(a[0])
				: m.equals("getBaseDir") ? baseDir : m.equals("getAttributes") ? attributes : null);
	}

	/**
	 * Receives only the method name, so overloads can be told apart only by their arguments.
	 */
	public interface Call {
		Object call(String method, Object[] args) throws Exception;
	}

	/**
	 * `hashCode`, `equals` and `toString` are answered by the proxy itself, by identity and by the
	 * type's simple name. This lets proxies serve as map values and appear in messages without
	 * reaching `call`; every other method is forwarded to `call` by name.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T proxy(Class<T> type, Call call) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, a) -> m.getName().equals("hashCode") ? System.identityHashCode(p)
						: m.getName().equals("equals") ? p == a[0]
						: m.getName().equals("toString") ? type.getSimpleName() : call.call(m.getName(), a));
	}
}
