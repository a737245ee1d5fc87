/*
 * Keeps deployed script services in memory, read from jar archives under the runtime folder of the
 * server file system, and runs their scripts in threads of their own, each with a
 * RuntimeContextImpl. Deploying checks an archive with readArchive, writes it through
 * FileOperation and reads that service again; undeploy removes files and the map entry. A run is
 * registered in executions before its thread starts and removed by that thread at its end, which
 * bounds concurrent runs by maxExecutionCount and lets kill find it. The services map is guarded
 * by the instance lock, executions by its own. init needs setModuleContext first; configure
 * replaces both where there is no context.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.DeployedScripts;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.script.DeployException;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.NoSuchExecutionIDException;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory;
import com.zenlatix.ds.common.script.version.VersionInfo;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.ScriptOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The script runner container (kernel module type scriptRunnerContainer): keeps the deployed
 * services and runs their scripts, each run in a thread of its own, with an execution log, up to
 * a maximum number of runs at a time. Also the factory of script runner sessions.
 * <p>
 * A service is one or more jar archives {@code /etc/runtime/<service>/<archive>.jar} in the
 * server's file system, each a project's {@code project.xml} and {@code entries/<id>.script}
 * files; deploying takes such an archive or a project of the repository. In memory a service is
 * {@code <service name project registered archive><script name ..>..</script>..</service>}.
 * Execution logs are {@code <logs>/execution/<yyyyMMdd>/<executionID>.xml}.
 */
public class ScriptRunnerContainerImpl implements ScriptRunnerContainer, ScriptRunnerSessionFactory, ModuleService,
		com.zenlatix.ds.kernel.share.modules.ScriptRunnerSessionFactory {

	/**
	 * The folder of the deployed services in the server's file system.
	 */
	static final String RUNTIME_PATH = "/etc" + DataSpiderSystem.SEPARATOR + "runtime";

	/**
	 * Null when set up through configure; getProxy then gives null for every interface but the
	 * adapter connection manager.
	 */
	private ModuleContext context;
	private FileOperation files;
	private DataProcessingConnectionManager dpcManager;
	/**
	 * A value of 0 or less means no limit; setModuleContext takes the module attribute of the same
	 * name when present.
	 */
	private int maxExecutionCount = 100;
	/**
	 * Service name to its element, sorted by name so getServiceNames and getServices list
	 * alphabetically; guarded by the synchronized methods.
	 */
	private final Map<String, Element> services = new TreeMap<String, Element>();
	/**
	 * Runs in progress by execution ID, in start order; guarded by synchronizing on this map, not
	 * the instance, so runs can start and end while services are being changed.
	 */
	private final Map<String, Execution> executions = new LinkedHashMap<String, Execution>();
	/**
	 * Last ID handed out, kept so IDs stay unique and rising even when two runs start within the
	 * same millisecond.
	 */
	private long lastExecutionID;
	private RuntimeComponentInformationManager componentInformation;

	/**
	 * A run in progress.
	 */
	private static class Execution {
		final ExecutionInfo info;
		final RuntimeContextImpl context;

		Execution(ExecutionInfo info, RuntimeContextImpl context) {
			this.info = info;
			this.context = context;
		}
	}

	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
		this.maxExecutionCount = context.getAttributes().getInt("maxExecutionCount", maxExecutionCount);
	}

	/**
	 * Sets the file system and the adapter connection manager directly, where no module context is.
	 */
	void configure(FileOperation files, DataProcessingConnectionManager dpcManager) throws Exception {
		this.files = files;
		this.dpcManager = dpcManager;
		// Reads the services at once, so the container can run scripts right after configure.
		reload();
	}

	/**
	 * Reads the services through the file manager, as root.
	 */
	public void init() throws Exception {
		this.files = context.getModuleProxy(FileManager.class).getServerLocalFileOperation();
		reload();
	}

	/**
	 * Mounts the script runner servlet on the web container.
	 */
	public void startService() throws Exception {
		DataSpiderWebContainer web = context.getModuleProxy(DataSpiderWebContainer.class);
		web.addServlet(HttpScriptRunnerConnectionFactory.SERVLET_PATH, new ScriptRunnerServlet(this));
	}

	public void stopService() throws Exception {
		// Waits for each run in turn, up to 10000 ms apiece after interrupting it.
		for (ExecutionInfo info : getCurrentExecutionInfo()) {
			kill(info.getExecutionID(), 10000);
		}
	}

	public synchronized void destroy() throws Exception {
		// Clears only memory; archives on disk stay and are read again by the next reload.
		services.clear();
	}

	Object getProxy(Class<?> proxyInterface) throws Exception {
		// Answered without the module context, since configure can supply the adapter connection
		// manager directly.
		if (proxyInterface == DataProcessingConnectionManager.class) {
			return getDataProcessingConnectionManager();
		}
		return (context != null) ? context.getModuleProxy(proxyInterface) : null;
	}

	/**
	 * "identification name (display name)" of a component, for the server log.
	 */
	String describe(RuntimeComponent component) {
		try {
			// The component information manager is made on first use and kept; a failure there or
			// in the lookup falls back to the plain component name.
			if (componentInformation == null) {
				componentInformation = new RuntimeComponentInformationManager(getDataProcessingConnectionManager());
			}
			return componentInformation.getIdentificationName(component) + " (" + componentInformation.getDisplayName(component) + ")";
		} catch (Exception e) {
			return component.getName();
		}
	}

	private DataSpiderSessionManager getSessionManager() {
		try {
			return (DataSpiderSessionManager) getProxy(DataSpiderSessionManager.class);
		} catch (Exception e) {
			// A failed lookup gives null, and runs then start outside any session.
			return null;
		}
	}

	synchronized DataProcessingConnectionManager getDataProcessingConnectionManager() throws Exception {
		// Fetched from the module context on first use unless configure already set it.
		if (dpcManager == null && context != null) {
			dpcManager = context.getModuleProxy(DataProcessingConnectionManager.class);
		}
		return dpcManager;
	}

	// ---- running

	public ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException {
		// Owner and user come from the calling module's session; without one both are null.
		Session session = (context != null) ? context.getSession() : null;
		return execute(param, (session != null) ? session.getUserName() : null, (session != null) ? session.getDSUser() : null, null);
	}

	/**
	 * Runs a script in a thread of its own. With a handler the call returns at once and the handler
	 * gets the result; without, the call waits for the result.
	 */
	ScriptRunnerResult execute(ScriptRunnerParam param, String owner, DSUser ownerUser, final ResultHandler handler) throws IOException, ScriptRunnerException {
		final ScriptPK pk = param.getScriptPK();
		if (pk == null) {
			throw new ScriptRunnerException(Messages.getString("ScriptRunnerContainer.noScript"));
		}
		synchronized (this) {
			// Fails early when the project names no deployed service, before any execution slot is
			// taken.
			getServiceElement(pk.getProjectName());
		}
		final RuntimeScript script;
		try {
			script = loadScript(pk);
		} catch (ScriptException e) {
			throw new ScriptRunnerException(e.getMessage(), e);
		}
		final ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
		// The options are copied into a fresh option object, so setting the default type below
		// does not touch the caller's parameter.
		option.getOptions().putAll(param.getOption().getOptions());
		if (option.getString(ScriptRunnerExtensionalOption.TYPE) == null) {
			option.setType("default");
		}
		final Map input = param.getInput();
		final RuntimeContextImpl ctx;
		final String executionID;
		synchronized (executions) {
			// The limit check and the registration share one lock, so two callers cannot both take
			// the last slot; e.g. with a maximum of 100 and 100 runs going, the next call fails
			// before any thread starts.
			if (maxExecutionCount > 0 && executions.size() >= maxExecutionCount) {
				throw new ScriptRunnerException(Messages.getString("ScriptRunnerContainer.maxExecutions", maxExecutionCount));
			}
			// The ID is the clock in milliseconds, or one more than the last ID when the clock is
			// not past it; e.g. last 5000 with clock 5000 gives 5001, with clock 6000 gives 6000.
			executionID = String.valueOf(lastExecutionID = Math.max(lastExecutionID + 1, System.currentTimeMillis()));
			// XML logging is on unless the option is present and false; the day folder comes from
			// the current date in the default time zone.
			ExecutionLog log = option.getString(ScriptRunnerExtensionalOption.ENABLE_XML_LOG) == null || option.getBoolean(ScriptRunnerExtensionalOption.ENABLE_XML_LOG)
					? new ExecutionLog(getXMLLogFile(new SimpleDateFormat("yyyyMMdd").format(new Date()), executionID)) : null;
			ctx = new RuntimeContextImpl(this, executionID, pk, owner, ownerUser, option, log);
			// Registered before the thread starts, so kill and getCurrentExecutionInfo see the run
			// at once.
			executions.put(executionID, new Execution(new ExecutionInfo(executionID, pk, owner, option.getDescription(), System.currentTimeMillis()), ctx));
		}
		// One-slot arrays let the run's thread hand the result and a thrown ScriptException to a
		// caller waiting in join.
		final ScriptRunnerResult[] result = new ScriptRunnerResult[1];
		final ScriptException[] refused = new ScriptException[1];
		final Runnable run = new Runnable() {
			public void run() {
				ctx.executionStart();
				ScriptOutput output = null;
				Throwable failure = null;
				try {
					output = script.execute(ctx, input);
					// A failure reported in the output, not thrown, still counts as failure for
					// the rollback and the log.
					failure = output.getFailure();
				} catch (Throwable t) {
					failure = t;
					// Only a thrown ScriptException is rethrown to a waiting caller; other
					// throwables reach it only as the result's failure.
					refused[0] = (t instanceof ScriptException) ? (ScriptException) t : null;
				}
				try {
					// Rolls back on any failure, commits otherwise, and closes the run's
					// connection; this comes before executionEnd, which closes the log the
					// transactionEnd element goes to.
					ctx.completeTransaction(failure != null, true);
				} catch (Exception e) {
					Res.sr().warn("Could not complete the transaction of execution " + executionID, e);
				}
				// A run without output, one that threw, has status FAILED.
				int status = (output != null) ? output.getExitStatus() : ScriptRunnerResult.FAILED;
				ctx.executionEnd(status, failure);
				synchronized (executions) {
					// Removed before the result is built, so the slot is free by the time a
					// handler or a waiting caller sees the result.
					executions.remove(executionID);
				}
				result[0] = new ScriptRunnerResult(executionID, pk, status,
						(output != null) ? output.getOutput() : new LinkedHashMap<String, Object>(), Failure.of(RuntimeContextImpl.root(failure)));
				if (handler != null) {
					handler.executionEnd(result[0]);
				}
			}
		};
		final DataSpiderSessionManager sessionManager = getSessionManager();
		final Session session = (sessionManager != null) ? sessionManager.getSession() : null;
		// The run goes on in the caller's session, so adapters see the same user.
		Thread thread = new CombinedIdThread(Thread.currentThread(), (session == null) ? run : new Runnable() {
			public void run() {
				try {
					sessionManager.doWithSession(session.getSessionID(), new DataSpiderSessionManager.Action() {
						public Object run() {
							run.run();
							return null;
						}
					});
				} catch (Exception e) {
					Res.sr().error("Execution " + executionID + " could not run in its session.", e);
				}
			}
		});
		try {
			// The run's own thread goes into the context's list, so kill interrupts it together
			// with the threads it starts concurrently.
			ctx.registerChildThread(thread);
		} catch (Exception e) {
			throw new ScriptRunnerException(e);
		}
		thread.start();
		if (handler != null) {
			// With a handler the caller gets status -1 and no output; the real result goes to the
			// handler.
			return new ScriptRunnerResult(executionID, pk, -1, null, null);
		}
		try {
			// Waits only for the run's own thread, not for threads it started concurrently.
			thread.join();
		} catch (InterruptedException e) {
			throw new ScriptRunnerException(e);
		}
		if (refused[0] != null) {
			throw new ScriptRunnerException(refused[0].getMessage(), refused[0]);
		}
		return result[0];
	}

	/**
	 * Receives the result of a run started with a handler.
	 */
	interface ResultHandler {
		void executionEnd(ScriptRunnerResult result);
	}

	RuntimeScript loadScript(ScriptPK pk) throws ScriptException {
		Element script = findScript(pk.getProjectName(), pk.getScriptName());
		try {
			// Each run gets a fresh RuntimeScript read from the stored element turned back into
			// bytes, so runs do not share a script model.
			return new RuntimeScript(pk, Script.deserialize(new ByteArrayInputStream(XMLUtil.toBytes(script))));
		} catch (ScriptException e) {
			throw e;
		} catch (Exception e) {
			throw new ScriptException(e);
		}
	}

	public boolean kill(String executionID, long timeout) throws NoSuchExecutionIDException, InterruptedException, GeneralSecurityException {
		Execution execution;
		synchronized (executions) {
			execution = executions.get(executionID);
		}
		if (execution == null) {
			throw new NoSuchExecutionIDException(Messages.getString("ScriptRunnerContainer.noExecution", executionID));
		}
		// The context interrupts and joins the run's threads; false means one was still alive at
		// the timeout.
		return execution.context.kill(timeout);
	}

	public int getCurrentExecutionCount() {
		synchronized (executions) {
			return executions.size();
		}
	}

	public ExecutionInfo[] getCurrentExecutionInfo() {
		List<ExecutionInfo> list = new ArrayList<ExecutionInfo>();
		synchronized (executions) {
			for (Execution e : executions.values()) {
				list.add(e.info);
			}
		}
		return list.toArray(new ExecutionInfo[0]);
	}

	public boolean hasExecutingTask() {
		return getCurrentExecutionCount() > 0;
	}

	public int getMaxExecutionCount() {
		return maxExecutionCount;
	}

	public void setMaxExecutionCount(int max) throws GeneralSecurityException {
		this.maxExecutionCount = max;
		if (context != null) {
			try {
				context.getAttributes().setInt("maxExecutionCount", max);
			} catch (Exception e) {
				Res.sr().warn("Could not store maxExecutionCount.", e);
			}
		}
	}

	File getXMLLogFile(String yyyyMMdd, String executionID) {
		// The same path serves writing in execute and reading in getXMLLogStream, so both agree on
		// the file of an ID and day.
		return new File(new File(new File(LocalSystem.getLogsDir(), "execution"), yyyyMMdd), executionID + ".xml");
	}

	/**
	 * The XML log of an execution, or null when there is none.
	 */
	public InputStream getXMLLogStream(String yyyyMMdd, String executionID) throws IOException {
		File file = getXMLLogFile(yyyyMMdd, executionID);
		// The caller owns the returned stream and closes it.
		return file.exists() ? new FileInputStream(file) : null;
	}

	// ---- services

	public synchronized void reload() throws Exception {
		// Clears first, so services whose folders are gone vanish; each name under the runtime
		// folder is tried as a service.
		services.clear();
		if (files.exists(RUNTIME_PATH)) {
			for (String name : files.listNames(RUNTIME_PATH)) {
				loadService(name);
			}
		}
	}

	/**
	 * Reads the archives of the service folder; a folder without one is no service.
	 */
	private void loadService(String serviceName) throws Exception {
		// Dropped first, so a folder with no archive left ends up with no service.
		services.remove(serviceName);
		String dir = RUNTIME_PATH + DataSpiderSystem.SEPARATOR + serviceName;
		if (!files.isDirectory(dir)) {
			return;
		}
		for (String archive : files.listNames(dir)) {
			String path = dir + DataSpiderSystem.SEPARATOR + archive;
			if (!archive.endsWith(".jar")) {
				continue;
			}
			Element read;
			try (InputStream in = files.getInputStream(path)) {
				// A broken archive throws out of loadService, leaving the service out of the map.
				read = readArchive(in.readAllBytes());
			}
			// The first archive listed becomes the service element and gives its registered time
			// and archive path; scripts of later archives are imported into it, so findScript
			// returns the first script of a given name.
			Element service = services.get(serviceName);
			if (service == null) {
				service = read;
				service.setAttribute("name", serviceName);
				service.setAttribute("registered", String.valueOf(files.getLastModified(path)));
				service.setAttribute("archive", path);
				services.put(serviceName, service);
			} else {
				for (Element script : XMLUtil.getChildElements(read)) {
					service.appendChild(service.getOwnerDocument().importNode(script, true));
				}
			}
		}
	}

	/**
	 * The scripts of a service archive (project.xml and entries/&lt;id&gt;.script), each checked
	 * to read as a script, as {@code <service project><script name ..>..</script>..</service>};
	 * project is the project's repository path. The entries are {@code <entry id type name/>}
	 * under the project, or, as the project file keeps them, {@code <entry><id/><type/><name/></entry>}
	 * under its entries.
	 */
	private static Element readArchive(byte[] jar) throws Exception {
		// Entries are buffered by name; a name repeated in the jar keeps its last content.
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
			for (JarEntry entry = in.getNextJarEntry(); entry != null; entry = in.getNextJarEntry()) {
				entries.put(entry.getName(), in.readAllBytes());
			}
		}
		if (!entries.containsKey("project.xml")) {
			throw new DeployException(Messages.getString("ScriptRunnerContainer.noProjectFile"));
		}
		Element project = XMLUtil.parseStream(new ByteArrayInputStream(entries.get("project.xml"))).getDocumentElement();
		Document doc = XMLUtil.createDocument();
		Element service = XMLUtil.appendNewElement(doc, "service");
		service.setAttribute("project", project.getAttribute("repository"));
		Element list = XMLUtil.getChildElementByTagName(project, "entries");
		// Entries may sit under an entries element or under the project itself; child element
		// values are first copied into attributes, so both forms read alike, e.g.
		// <entry><id>7</id><type>script</type><name>Main</name></entry> gets id="7" type="script"
		// name="Main".
		for (Element entry : XMLUtil.getChildElements((list != null) ? list : project)) {
			for (Element value : XMLUtil.getChildElements(entry)) {
				entry.setAttribute(value.getTagName(), XMLUtil.getConcatenatedValue(value));
			}
			if ("entry".equals(entry.getTagName()) && "script".equals(entry.getAttribute("type"))) {
				byte[] data = entries.get("entries/" + entry.getAttribute("id") + ScriptEntry.SCRIPT_FILE_SUFFIX);
				if (data == null) {
					throw new DeployException(Messages.getString("ScriptRunnerContainer.noScriptFile", entry.getAttribute("name")));
				}
				// Deserializing only checks that the data reads as a script; what is kept is the
				// parsed XML, named after the project entry.
				Script.deserialize(new ByteArrayInputStream(data));
				Element script = (Element) doc.importNode(XMLUtil.parseStream(new ByteArrayInputStream(data)).getDocumentElement(), true);
				script.setAttribute("name", entry.getAttribute("name"));
				service.appendChild(script);
			}
		}
		return service;
	}

	/**
	 * Deploys the project of the repository path under the project's name.
	 */
	public void deploy(String projectRepositoryPath) throws DeployException {
		deploy(projectRepositoryPath, null);
	}

	/**
	 * Reads the project at the repository path through the project repository manager and deploys
	 * it as its archive (the project's archive name, else &lt;repository name&gt;.jar).
	 */
	public void deploy(String projectRepositoryPath, String serviceName) throws DeployException {
		File cache = null;
		try {
			// The project is downloaded into a temporary folder that the finally block deletes,
			// whether the deploy succeeds or not.
			cache = Files.createTempDirectory("deploy").toFile();
			ProjectRepositoryManager repository = context.getModuleProxy(ProjectRepositoryManager.class);
			LocalProject project = new LocalProjectManager(repository, cache, null).downloadProject(projectRepositoryPath);
			String archive = project.getExtensions().getString("archiveName");
			// The service name defaults to the project's name and the archive name to the
			// repository name plus .jar.
			deploy((serviceName != null) ? serviceName : project.getProjectName(),
					(archive != null) ? archive : project.getRepositoryName() + ".jar", toArchive(project.getCacheDir()));
		} catch (DeployException e) {
			throw e;
		} catch (Exception e) {
			throw new DeployException(Messages.getString("ScriptRunnerContainer.deployFailed", projectRepositoryPath), e);
		} finally {
			FileUtils.deleteQuietly(cache);
		}
	}

	/**
	 * The service archive of a project folder: its project.xml and entries/.
	 */
	private static byte[] toArchive(File projectDir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes)) {
			jar.putNextEntry(new JarEntry("project.xml"));
			Files.copy(new File(projectDir, "project.xml").toPath(), jar);
			File[] entries = new File(projectDir, "entries").listFiles(File::isFile);
			for (File entry : (entries != null) ? entries : new File[0]) {
				jar.putNextEntry(new JarEntry("entries/" + entry.getName()));
				Files.copy(entry.toPath(), jar);
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * Checks that the archive holds a project whose scripts read as scripts, then keeps it as
	 * /etc/runtime/&lt;service&gt;/&lt;archive&gt; and loads the service again.
	 */
	public synchronized void deploy(String serviceName, String archiveName, byte[] jar) throws DeployException {
		try {
			for (String name : new String[] { serviceName, archiveName }) {
				// Each name must be non-empty and free of / \ : * ? " < > |, so it stays one path
				// segment, e.g. "a/b" is refused.
				if (name == null || !name.matches("[^/\\\\:*?\"<>|]+")) {
					throw new DeployException(Messages.getString("ScriptRunnerContainer.invalidName", name));
				}
			}
			// Checked before anything is written, so a bad archive leaves the stored service
			// unchanged.
			readArchive(jar);
			String dir = RUNTIME_PATH + DataSpiderSystem.SEPARATOR + serviceName;
			files.mkdir(dir, true);
			// An archive of the same name in the service folder is overwritten.
			try (OutputStream out = files.getOutputStream(dir + DataSpiderSystem.SEPARATOR + archiveName)) {
				out.write(jar);
			}
			loadService(serviceName);
		} catch (DeployException e) {
			throw e;
		} catch (Exception e) {
			throw new DeployException(Messages.getString("ScriptRunnerContainer.deployFailed", serviceName), e);
		}
	}

	public synchronized void undeploy(String projectName) throws DeployException {
		// Removed from memory before the folder is deleted; when deleting fails, the service is
		// still gone from the map.
		if (services.remove(projectName) == null) {
			throw new DeployException(Messages.getString("ScriptRunnerContainer.noService", projectName));
		}
		try {
			files.rm(RUNTIME_PATH + DataSpiderSystem.SEPARATOR + projectName, new RemoveOption(RemoveOption.RECURSIVE));
		} catch (Exception e) {
			throw new DeployException(e.getMessage(), e);
		}
	}

	/**
	 * Removes one archive of the service.
	 */
	public synchronized void undeploy(String serviceName, String archiveName) throws DeployException {
		try {
			getServiceElement(serviceName);
			// Reading the service again drops it from the map when no archive remains.
			files.rm(RUNTIME_PATH + DataSpiderSystem.SEPARATOR + serviceName + DataSpiderSystem.SEPARATOR + archiveName);
			loadService(serviceName);
		} catch (Exception e) {
			throw new DeployException(e.getMessage(), e);
		}
	}

	/**
	 * The deployed projects by the names they are deployed under: the service names.
	 */
	public synchronized String[] getProjectNames() {
		return getServiceNames();
	}

	public synchronized String[] getServiceNames() {
		return services.keySet().toArray(new String[0]);
	}

	public synchronized void renameService(String oldName, String newName) throws Exception {
		// Copies first and removes the old service only after every archive was deployed under the
		// new name.
		cloneService(oldName, newName);
		undeploy(oldName);
	}

	public synchronized void cloneService(String serviceName, String newName) throws Exception {
		if (services.containsKey(newName)) {
			throw new DeployException(Messages.getString("ScriptRunnerContainer.serviceExists", newName));
		}
		getServiceElement(serviceName);
		String dir = RUNTIME_PATH + DataSpiderSystem.SEPARATOR + serviceName;
		// Every file in the old folder is deployed again under the new name; deploy refuses any
		// that does not read as a service archive.
		for (String archive : files.listNames(dir)) {
			try (InputStream in = files.getInputStream(dir + DataSpiderSystem.SEPARATOR + archive)) {
				deploy(newName, archive, in.readAllBytes());
			}
		}
	}

	public synchronized boolean isDeployed(String projectRepositoryPath) throws Exception {
		return services.containsKey(projectRepositoryPath);
	}

	public synchronized Service[] getServices() {
		List<Service> list = new ArrayList<Service>();
		for (String name : services.keySet()) {
			list.add(toService(name));
		}
		return list.toArray(new Service[0]);
	}

	public synchronized Service getService(String projectName) throws ServiceNotFoundException {
		getServiceElement(projectName);
		return toService(projectName);
	}

	private Service toService(String name) {
		Element service = services.get(name);
		// registered holds the archive's modification time in milliseconds, as loadService stored
		// it.
		return new Service(name, service.getAttribute("project"), new Date(Long.parseLong(service.getAttribute("registered"))),
				service.getAttribute("archive"));
	}

	private Element getServiceElement(String serviceName) throws ServiceNotFoundException {
		Element service = services.get(serviceName);
		if (service == null) {
			throw new ServiceNotFoundException(Messages.getString("ScriptRunnerContainer.noService", serviceName));
		}
		return service;
	}

	private synchronized Element findScript(String serviceName, String scriptName) throws ScriptException {
		try {
			for (Element e : XMLUtil.getChildElements(getServiceElement(serviceName))) {
				// The first script element of that name wins.
				if (e.getAttribute("name").equals(scriptName)) {
					return e;
				}
			}
		} catch (ServiceNotFoundException e) {
			throw new ScriptException(e.getMessage(), e);
		}
		throw new ScriptException(Messages.getString("ScriptRunnerContainer.noScriptNamed", scriptName, serviceName));
	}

	public synchronized String[] getScriptNames(String projectName) throws ServiceNotFoundException {
		List<String> names = new ArrayList<String>();
		for (Element e : XMLUtil.getChildElements(getServiceElement(projectName))) {
			names.add(e.getAttribute("name"));
		}
		return names.toArray(new String[0]);
	}

	public synchronized Map<String, VersionInfo> getScriptInfos(String projectName) throws ServiceNotFoundException {
		Map<String, VersionInfo> infos = new TreeMap<String, VersionInfo>();
		for (Element e : XMLUtil.getChildElements(getServiceElement(projectName))) {
			// A script without a version attribute gets a VersionInfo of the empty string.
			infos.put(e.getAttribute("name"), new VersionInfo(e.getAttribute("version")));
		}
		return infos;
	}

	public byte[] getScriptData(String projectName, String path) throws IOException, ScriptException {
		try {
			return XMLUtil.toBytes(findScript(projectName, path));
		} catch (XMLException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The deployed scripts with a script call of the script name in the project (service).
	 */
	public synchronized DeployedScripts findDeployedScriptsCalling(String projectname, String name) {
		DeployedScripts found = new DeployedScripts();
		for (String serviceName : services.keySet()) {
			for (String scriptName : getScriptNamesQuietly(serviceName)) {
				try {
					Script script = loadScript(new ScriptPK(serviceName, scriptName)).getScript();
					for (ProcessComponent c : script.getComponents()) {
						// A script call without a project property calls into its own service.
						String project = (c.getProperty("project") != null) ? c.getProperty("project") : serviceName;
						if ("ScriptCall".equals(c.getKind()) && name.equals(c.getProperty("script")) && projectname.equals(project)) {
							// One matching call is enough; each script is listed at most once.
							found.add(serviceName, scriptName);
							break;
						}
					}
				} catch (ScriptException e) {
					// An unreadable script is logged and skipped, so the search goes on with the
					// rest.
					Res.sr().warn("Could not read script " + scriptName + " of " + serviceName, e);
				}
			}
		}
		return found;
	}

	private String[] getScriptNamesQuietly(String serviceName) {
		try {
			return getScriptNames(serviceName);
		} catch (ServiceNotFoundException e) {
			return new String[0];
		}
	}

	public String getVMID() {
		return LocalSystem.getVMID();
	}

	/**
	 * Hands each script's data of the service to the locator. Where the session's user may read
	 * the service's archive, what it finds is kept and the answer is false; otherwise nothing is
	 * kept and the answer is true when it found something (an inaccessible referrer).
	 */
	public <T> boolean extractFromServiceIfAccessible(String serviceName, String sessionID,
			BiFunction<InputStream, String, List<T>> locator, List<T> acc) throws Exception {
		List<T> found = new ArrayList<T>();
		// Every script's data goes to the locator before access is checked.
		for (String scriptName : getScriptNames(serviceName)) {
			found.addAll(locator.apply(new ByteArrayInputStream(getScriptData(serviceName, scriptName)), scriptName));
		}
		String archive = getServiceElement(serviceName).getAttribute("archive");
		DataSpiderSessionManager sessionManager = getSessionManager();
		// Without a session manager the findings are kept as if readable; otherwise the read check
		// on the archive path runs inside the given session.
		if (sessionManager == null || (Boolean) sessionManager.doWithSession(sessionID,
				() -> context.getModuleProxy(FileManager.class).canRead(archive))) {
			acc.addAll(found);
			return false;
		}
		return !found.isEmpty();
	}

	// ---- sessions

	/**
	 * Logs the user in through the session manager; the session runs its scripts as that user.
	 */
	public com.zenlatix.ds.kernel.share.modules.ScriptRunnerSession newSession(String user, char[] password, String description) throws Exception {
		DataSpiderSessionManager sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
		String sessionID = sessionManager.login(user, password, description, "ScriptRunner", "127.0.0.1");
		// Each new session logs the user in again; the session object keeps the ID that login
		// returned.
		return new ScriptRunnerSessionImpl(this, sessionManager, sessionID, user, description);
	}
}
