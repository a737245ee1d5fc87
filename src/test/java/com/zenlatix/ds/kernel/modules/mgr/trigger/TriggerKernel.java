package com.zenlatix.ds.kernel.modules.mgr.trigger;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.RemoteKernelContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.spi.system.TriggerModuleUtil;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.kernel.modules.container.sr.ScriptRunnerContainerImpl;
import com.zenlatix.ds.kernel.modules.container.sr.ServiceArchive;
import com.zenlatix.ds.kernel.modules.mgr.triggerretry.DataSpiderTriggerRetryManagerImpl;
import com.zenlatix.ds.trigger.mgr.TriggerComponentManager;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import static com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport.proxy;

/**
 * The trigger manager with trigger plug-ins of the server home registered past their licence
 * checks, over a script runner container with one deployed service "svc". The kernel's session,
 * file, licence, environment, calendar and migration modules are small fakes (the file manager
 * keeps its files in a folder), the retry manager runs without a database (retry off) and the web
 * container is a Jetty server on a free port of this machine.
 */
public class TriggerKernel {

	static final String PROJECT = """
		<project name="demo">
		 <script name="main">
		  <variable name="in" type="string" input="true" output="false"/>
		  <variable name="out" type="string" input="false" output="true"/>
		  <flow label="main"><component kind="VariableProcessing" id="c1" name="set"><property key="model">out=got:${in}</property></component></flow>
		 </script>
		 <script name="xml">
		  <variable name="doc" type="xml" input="true" output="true"/>
		  <flow label="main"><component kind="Logging" id="x1" name="log"><property key="message">xml in</property></component></flow>
		 </script>
		 <script name="sum">
		  <variable name="doc" type="xml" input="true" output="false"/>
		  <variable name="summary" type="xml" input="false" output="true"/>
		  <flow label="main"><component kind="DataProcessingCall" id="s1" name="sum">
		   <property key="module">xslt_converter</property><property key="operation">put_data</property>
		   <property key="input">doc</property><property key="output">summary</property>
		   <operationProperty key="XSLT_TYPE::value">TEXT</operationProperty>
		   <operationProperty key="XSLT_TEXT::value"><![CDATA[<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
		    <xsl:template match="/"><summary><xsl:for-each select="//item"><n><xsl:value-of select="@name"/></n></xsl:for-each></summary></xsl:template>
		   </xsl:stylesheet>]]></operationProperty>
		  </component></flow>
		 </script>
		</project>
		""";

	final File root;
	final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	public final DataSpiderTriggerManagerImpl manager = new DataSpiderTriggerManagerImpl();
	final ScriptRunnerContainerImpl container = new ScriptRunnerContainerImpl();
	final List<TriggerComponentManager> modules = new ArrayList<TriggerComponentManager>();
	private final Map<String, String> owners = new HashMap<String, String>();
	private final Server web = new Server(0);
	int webPort;
	final Map<String, Object> attributes = new HashMap<String, Object>();

	public TriggerKernel(File root) throws Exception {
		this.root = root;
		System.setProperty("dataspider.dir.logs", new File(root, "logs").getPath());
		Session session = proxy(Session.class, (m, a) -> m.equals("getDSUser") ? new DSUser("root") : null);
		services.put(DataSpiderSessionManager.class, proxy(DataSpiderSessionManager.class, (m, a) -> m.equals("getSession") ? session
				: m.startsWith("do") ? ((DataSpiderSessionManager.Action) a[a.length - 1]).run()
				: m.startsWith("login") ? "sid" : null));
		services.put(FileManager.class, proxy(FileManager.class, this::file));
		services.put(LicenseManager.class, proxy(LicenseManager.class, (m, a) -> null));
		services.put(EnvironmentManager.class, proxy(EnvironmentManager.class, (m, a) -> m.equals("getEnv") ? new HashMap<String, String>() : null));
		services.put(ScriptRunnerContainer.class, container);
		services.put(ScriptRunnerSessionFactory.class, container);
		services.put(DataSpiderTriggerManager.class, manager);
		DataSpiderTriggerRetryManagerImpl retry = new DataSpiderTriggerRetryManagerImpl();
		retry.setModuleContext(context("triggerretry", root));
		retry.init();
		services.put(TriggerRetryManager.class, retry);
		services.put(MigrationManager.class, proxy(MigrationManager.class, (m, a) -> m.startsWith("is") ? false : null));
		services.put(CalendarManager.class, proxy(CalendarManager.class, (m, a) -> m.startsWith("is") ? false
				: m.equals("getCustomCalendarInfos") ? new CustomCalendarInfo[0] : null));
		// the trigger wizards of toProperties and configureTask
		services.put(TriggerManager.class, manager);
		services.put(UserManager.class, proxy(UserManager.class, (m, a) -> m.equals("getUser") ? new DSUser("root")
				: m.equals("selectUsers") ? new String[] {"root"} : null));
		ServletContextHandler handler = new ServletContextHandler();
		handler.setContextPath("/dataspider");
		web.setHandler(handler);
		web.start();
		webPort = ((ServerConnector) web.getConnectors()[0]).getLocalPort();
		services.put(DataSpiderWebContainer.class, proxy(DataSpiderWebContainer.class, (m, a) -> switch (m) {
			case "addServlet" -> {
				handler.addServlet(new ServletHolder((Servlet) a[1]), (String) a[0]);
				yield null;
			}
			case "useSSL" -> false;
			case "getDataspiderContextName" -> "dataspider";
			case "getPort" -> webPort;
			default -> null;
		}));
		container.setModuleContext(context("sr", new File(root, "sr")));
		container.init();
		container.deploy("svc", "demo.jar", ServiceArchive.of(PROJECT));
		manager.setModuleContext(context("trigger", root));
	}

	/**
	 * Registers the plug-in folder of the server home as the trigger manager does, and starts it.
	 */
	public TriggerComponentManager add(String name) throws Exception {
		ModuleContext context = context(name, new File("server/system/trigger/modules", name));
		TriggerComponentManager module = new TriggerComponentManager();
		module.setModuleContext(context);
		module.init();
		ModuleConfiguration conf = proxy(ModuleConfiguration.class, (m, a) -> m.equals("getModuleName") ? context.getModuleName() : null);
		manager.addChild(proxy(ModuleObject.class, (m, a) -> m.equals("getObject") ? module : m.equals("getConf") ? conf : false));
		module.startService();
		modules.add(module);
		return module;
	}

	public void stop() throws Exception {
		for (TriggerComponentManager module : modules) {
			module.stopService();
		}
		modules.clear();
		web.stop();
	}

	/** Waits up to ten seconds for the task's run to end and gives its output variable "out". */
	static Object output(Task task) throws InterruptedException {
		for (int i = 0; i < 100 && (task.getResult() == null || task.isRunning()); i++) {
			Thread.sleep(100);
		}
		return task.getResult() == null ? null : task.getResult().getResultData().get("out");
	}

	ModuleContext context(String name, File baseDir) {
		ModuleAttributes attrs = proxy(ModuleAttributes.class, (m, a) -> a != null && a.length == 2 ? attributes.getOrDefault(a[0], a[1]) : null);
		RemoteKernelContext kernel = proxy(RemoteKernelContext.class, (m, a) -> services.get(a[0]));
		return proxy(ModuleContext.class, (m, a) -> switch (m) {
			case "getModuleProxy" -> services.get(a[0]);
			case "getDataSpiderServerKernelContext" -> kernel;
			case "getBaseDir" -> baseDir;
			case "getModuleName" -> TriggerModuleUtil.toModuleNameInstance(name);
			case "getModuleClassLoader" -> TriggerKernel.class.getClassLoader();
			case "getAttributes" -> attrs;
			default -> null;
		});
	}

	private Object file(String m, Object[] a) throws Exception {
		File f = a == null ? null : new File(root, "fs" + a[0]);
		switch (m) {
		case "exists":
			return f.exists();
		case "isDirectory":
			return f.isDirectory();
		case "listNames":
			return f.list();
		case "getLastModified":
			return f.lastModified();
		case "getServerLocalFileOperation":
			return services.get(FileManager.class);
		case "getMountInfo":
			return new MountInfo[0];
		case "listNamesRegex":
			return new HashMap<String, String>();
		case "getFileFor":
			return new DSFile(0, new FilePath((String) a[0]));
		case "mkdir":
			return f.mkdirs();
		case "getOutputStream":
			f.getParentFile().mkdirs();
			return new FileOutputStream(f);
		case "getInputStream":
			return new FileInputStream(f);
		case "chown":
			owners.put((String) a[0], (String) a[1]);
			return null;
		case "rm":
			return f.delete();
		case "listFiles":
			List<DSFile> files = new ArrayList<DSFile>();
			String[] names = f.list();
			for (String name : names == null ? new String[0] : names) {
				DSFile file = new DSFile(0, new FilePath("/"), ((String) a[0]).substring(1), name);
				file.setOwner(owners.getOrDefault(file.getAbsolutePath(), "root"));
				files.add(file);
			}
			return files.toArray(new DSFile[0]);
		default:
			return m.startsWith("can") ? true : null;
		}
	}

}
