package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.ScriptOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.w3c.dom.Document;

/**
 * The context of one execution: reports every event to the execution log (when the run asks for
 * it) and the server log, hands out the run's adapter connection and its transaction, and keeps
 * the threads of the run so a kill reaches them.
 */
class RuntimeContextImpl implements RuntimeContext, LoggingContext {

	private static final Map<String, Integer> LEVELS = new HashMap<String, Integer>();
	static {
		String[] names = { "ERROR", "WARN", "NOTICE", "INFO", "FWARN", "FINFO", "FINEST", "DEBUG", "DEV" };
		int[] values = { 40000, 30000, 25000, 20000, 17000, 15000, 12000, 10000, 5000 };
		for (int i = 0; i < names.length; i++) {
			LEVELS.put(names[i], values[i]);
		}
	}

	private final ScriptRunnerContainerImpl container;
	private final String executionID;
	private final ScriptPK scriptPK;
	private final String owner;
	private final DSUser ownerUser;
	private final ScriptRunnerExtensionalOption option;
	private final ExecutionLog log;
	private final Lock lock = new ReentrantLock();
	private final List<Thread> threads = new ArrayList<Thread>();
	private int logLevel;
	private boolean loggingSuspended;
	private DataProcessingConnection connection;
	private boolean inTransaction;
	private String pspBlockID;

	RuntimeContextImpl(ScriptRunnerContainerImpl container, String executionID, ScriptPK scriptPK, String owner,
			DSUser ownerUser, ScriptRunnerExtensionalOption option, ExecutionLog log) {
		this.container = container;
		this.executionID = executionID;
		this.scriptPK = scriptPK;
		this.owner = owner;
		this.ownerUser = ownerUser;
		this.option = option;
		this.log = log;
		Integer level = LEVELS.get(String.valueOf(option.getString(ScriptRunnerExtensionalOption.LOG_LEVEL)).toUpperCase());
		this.logLevel = (level != null) ? level : 20000;
	}

	public String getExecutionID() {
		return executionID;
	}

	public String getExecutionOwner() {
		return owner;
	}

	public String getExecutionProjectName() {
		return scriptPK.getProjectName();
	}

	public String getExecutionScriptName() {
		return scriptPK.getScriptName();
	}

	public DSUser getOwner() {
		return ownerUser;
	}

	public ScriptRunnerExtensionalOption getScriptRunnerOption() {
		return option;
	}

	public String getScriptRunnerOption(String optionName) {
		return option.getString(optionName);
	}

	public boolean getScriptRunnerOptionForBoolean(String optionName) {
		return option.getBoolean(optionName);
	}

	public RuntimeScript loadScript(ScriptPK pk) throws ScriptException {
		return container.loadScript(pk);
	}

	/**
	 * One connection for the whole run, opened on first use and closed when the run ends.
	 */
	public synchronized DataProcessingConnection getDataProcessingConnection() throws ScriptException {
		if (connection == null) {
			try {
				connection = container.getDataProcessingConnectionManager().getConnection(this);
			} catch (Exception e) {
				throw new ScriptException(e);
			}
		}
		return connection;
	}

	public Object loadProxy(Class proxyInterface) throws ScriptException {
		try {
			return container.getProxy(proxyInterface);
		} catch (Exception e) {
			throw new ScriptException(e);
		}
	}

	public RuntimeContext createSubContext() throws ScriptException {
		return new SubRuntimeContext(this);
	}

	public Lock getLock() {
		return lock;
	}

	public Thread runConcurrently(Runnable targetedRunnable) throws Exception {
		Thread thread = new CombinedIdThread(Thread.currentThread(), targetedRunnable);
		registerChildThread(thread);
		thread.start();
		return thread;
	}

	public boolean isConcurrentlyExecuting() throws Exception {
		return CombinedIdThread.getCombinedId(Thread.currentThread()) != null && threads.size() > 1;
	}

	public void registerChildThread(Thread childThread) throws Exception {
		synchronized (threads) {
			threads.add(childThread);
		}
	}

	/**
	 * Interrupts every thread of the run and waits up to timeout ms for them to end.
	 */
	boolean kill(long timeout) throws InterruptedException {
		List<Thread> list;
		synchronized (threads) {
			list = new ArrayList<Thread>(threads);
		}
		for (Thread thread : list) {
			thread.interrupt();
		}
		long end = System.currentTimeMillis() + Math.max(timeout, 1);
		for (Thread thread : list) {
			thread.join(Math.max(end - System.currentTimeMillis(), 1));
			if (thread.isAlive()) {
				return false;
			}
		}
		return true;
	}

	public String getServerEnv(String name) throws Exception {
		EnvironmentManager env = (EnvironmentManager) container.getProxy(EnvironmentManager.class);
		return (env != null) ? env.getVariable(name).getValue() : null;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void changeLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isOutputLogging() {
		return log != null && !loggingSuspended;
	}

	public void suspendLogging() {
		loggingSuspended = true;
	}

	public void resumeLogging() {
		loggingSuspended = false;
	}

	private void event(String element, Throwable failure, String... attributes) {
		if (isOutputLogging()) {
			log.event(element, attributes, null, failure);
		}
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * The cause a component failure stands for, so the log shows what went wrong, not the wrapper.
	 */
	static Throwable root(Throwable t) {
		return (t instanceof ComponentFailedException) ? ((ComponentFailedException) t).getRootFailure() : t;
	}

	void executionStart() {
		event("executionStart", null, "time", now());
	}

	void executionEnd(int status, Throwable failure) {
		event("executionEnd", failure == null ? null : root(failure), "time", now(), "status", String.valueOf(status));
		if (log != null) {
			log.close();
		}
	}

	public void scriptStart(RuntimeScript script) {
		event("scriptStart", null, "time", now(), "id", script.getScript().getName(), "version", script.getScript().getVersion(),
				"name", script.getScriptPK().getScriptName(), "project", script.getScriptPK().getProjectName(),
				"repository", script.getScriptPK().getProjectName());
	}

	public void scriptEnded(ScriptOutput scriptOutput) {
		event("scriptEnd", null, "time", now(), "status", String.valueOf(scriptOutput.getExitStatus()));
	}

	public boolean beginTransaction(int timeoutSeconds) throws Exception {
		if (inTransaction) {
			return false;
		}
		getDataProcessingConnection().beginTransaction();
		inTransaction = true;
		event("transactionStart", null, "time", now());
		return true;
	}

	public boolean isTransactionRecursiveCleanup() {
		return false;
	}

	public boolean completeTransaction(boolean rollbackOnly) throws Exception {
		return completeTransaction(rollbackOnly, false);
	}

	/**
	 * Commits (or rolls back) the run's transaction, if one was begun. Closes the connection when
	 * the run is cleaning up.
	 */
	public synchronized boolean completeTransaction(boolean rollbackOnly, boolean recursiveCleanup) throws Exception {
		if (connection == null) {
			return false;
		}
		boolean done = false;
		if (inTransaction) {
			done = rollbackOnly ? connection.rollback() : connection.commit();
			inTransaction = false;
			event("transactionEnd", null, "time", now(), "type", rollbackOnly ? "rollback" : "commit");
		}
		if (recursiveCleanup) {
			connection.close();
			connection = null;
		}
		return done;
	}

	public boolean isInGlobalTransaction() throws Exception {
		return inTransaction;
	}

	public void componentStart(RuntimeComponent component) throws Exception {
		if (Res.sr().isFinfoEnabled()) {
			Res.sr().finfo("[" + executionID + "] START " + component.getName() + ": " + container.describe(component));
		}
		event("start", null, "time", now(), "id", component.getID(), "name", component.getName());
	}

	public void componentSucceeded(RuntimeComponent component) throws Exception {
		event("end", null, "time", now(), "id", component.getID());
	}

	public ComponentFailedException componentFailed(RuntimeComponent component, Throwable cause) {
		event("end", root(cause), "time", now(), "id", component.getID());
		return wrap(component, cause);
	}

	private static ComponentFailedException wrap(RuntimeComponent component, Throwable cause) {
		return new ComponentFailedException(component.getID(), component.getName(), cause);
	}

	public void beginComponentTransaction(RuntimeComponent component) throws Exception {
		beginTransaction(0);
	}

	public void commitComponentTransaction(RuntimeComponent component) throws Exception {
		completeTransaction(false);
	}

	public void rollbackComponentTransaction(RuntimeComponent component) throws Exception {
		completeTransaction(true);
	}

	public void loopStart(RuntimeLoop loopComponent) throws Exception {
		event("loopStart", null, "time", now(), "id", loopComponent.getID(), "name", loopComponent.getName());
	}

	public void loopNext(RuntimeLoop loopComponent) throws Exception {
		finest(loopComponent.getName() + ": " + loopComponent.getCount());
	}

	public void loopSucceeded(RuntimeLoop loopComponent) throws Exception {
		event("loopEnd", null, "time", now(), "id", loopComponent.getID(), "count", String.valueOf(loopComponent.getCount()));
	}

	public ComponentFailedException loopFailed(RuntimeLoop loopComponent, Throwable cause) {
		event("loopEnd", root(cause), "time", now(), "id", loopComponent.getID(), "count", String.valueOf(loopComponent.getCount()));
		return wrap(loopComponent, cause);
	}

	public void branchStart(RuntimeBranch branchComponent) throws Exception {
		event("branchStart", null, "time", now(), "id", branchComponent.getID(), "name", branchComponent.getName());
	}

	public void branchSucceeded(RuntimeBranch branchComponent) throws Exception {
		event("branchEnd", null, "time", now(), "id", branchComponent.getID());
	}

	public ComponentFailedException branchFailed(RuntimeBranch branchComponent, Throwable cause) {
		event("branchEnd", root(cause), "time", now(), "id", branchComponent.getID());
		return wrap(branchComponent, cause);
	}

	public void tryStart(RuntimeTryCatchFinally tryCatchComponent) throws Exception {
		event("tryStart", null, "time", now(), "id", tryCatchComponent.getID(), "name", tryCatchComponent.getName());
	}

	public void trySucceeded(RuntimeTryCatchFinally tryCatchComponent) throws Exception {
		event("tryEnd", null, "time", now(), "id", tryCatchComponent.getID());
	}

	public void tryExceptionCaught(RuntimeTryCatchFinally tryCatchComponent, String exceptionRelationID,
			String exceptionRelationName, ComponentFailedException exception) throws Exception {
		event("exceptionCaught", root(exception), "time", now(), "id", exceptionRelationID, "name", exceptionRelationName);
	}

	public void tryExceptionCaught(RuntimeTryCatchFinally tryCatchComponent, ComponentFailedException exception) throws Exception {
		tryExceptionCaught(tryCatchComponent, tryCatchComponent.getID(), tryCatchComponent.getName(), exception);
	}

	public ComponentFailedException tryFailed(RuntimeTryCatchFinally tryCatchComponent, Throwable cause) {
		event("tryEnd", root(cause), "time", now(), "id", tryCatchComponent.getID());
		return wrap(tryCatchComponent, cause);
	}

	public void pspBlockComponentStart(String pspBlockID) {
		this.pspBlockID = pspBlockID;
	}

	public void pspBlockComponentEnded() {
		this.pspBlockID = null;
	}

	public void resumePSPBlock(String pspBlockID) {
		this.pspBlockID = pspBlockID;
	}

	public String getPSPBlockId() {
		return pspBlockID;
	}

	public boolean isPSPBlockTransactionCompleted(String variableId) {
		return !inTransaction;
	}

	public boolean isInPSPBlockTransaction() throws Exception {
		return pspBlockID != null && inTransaction;
	}

	public boolean isPSPBlockRunning() {
		return pspBlockID != null;
	}

	public void evaluationFailed(String relationID, String relationName, Throwable cause) {
		if (isOutputLogging()) {
			log.event("eval", new String[] { "id", relationID, "name", relationName }, null, cause);
		}
	}

	public void evaluationFailed(String relationID, Throwable cause) {
		evaluationFailed(relationID, null, cause);
	}

	public void evaluationSucceeded(String relationID, boolean value) {
		evaluationSucceeded(relationID, null, value);
	}

	public void evaluationSucceeded(String relationID, String relationName, boolean value) {
		if (isFinfoEnabled()) {
			event("eval", null, "id", relationID, "name", relationName, "result", String.valueOf(value));
		}
	}

	public void variableSet(String variableId, String variableName, boolean value) {
		variableSet(variableId, variableName, String.valueOf(value));
	}

	public void variableSet(String variableId, String variableName, double value) {
		variableSet(variableId, variableName, String.valueOf(value));
	}

	public void variableSet(String variableId, String variableName, int value) {
		variableSet(variableId, variableName, String.valueOf(value));
	}

	public void variableSet(String variableId, String variableName, long value) {
		variableSet(variableId, variableName, String.valueOf(value));
	}

	/** An xml variable's document, XML bytes or table data is logged as its XML text. */
	public void variableSet(String variableId, String variableName, Object value) {
		String text = String.valueOf(value);
		if (isOutputLogging() && isFinestEnabled() && (value instanceof Document || value instanceof byte[] || value instanceof TableData)) {
			try {
				text = XMLUtil.toString(XmlFrameworkUtil.toDocument(value));
			} catch (Exception e) {
				// bytes that are no XML: logged as they are
			}
		}
		variableSet(variableId, variableName, text);
	}

	public void variableSet(String variableId, String variableName, String value) {
		if (isOutputLogging() && isFinestEnabled()) {
			log.event("var", new String[] { "id", variableId, "name", variableName }, value, null);
		}
	}

	private boolean enabled(String level) {
		return LEVELS.get(level) >= logLevel;
	}

	/**
	 * Writes a message at a level to the execution log (when enabled for the run) and the server
	 * log.
	 */
	private void log(String level, String message, Throwable t) {
		if (isOutputLogging() && enabled(level)) {
			log.log(level.toLowerCase(), message, t);
		}
		Res.sr().log(com.zenlatix.ds.common.fw.log.LogLevel.toLevel(LEVELS.get(level)), "[" + executionID + "] " + message, t);
	}

	public void error(String message) { log("ERROR", message, null); }
	public void error(String message, Throwable t) { log("ERROR", message, t); }
	public void warn(String message) { log("WARN", message, null); }
	public void warn(String message, Throwable t) { log("WARN", message, t); }
	public void notice(String message) { log("NOTICE", message, null); }
	public void notice(String message, Throwable t) { log("NOTICE", message, t); }
	public void info(String message) { log("INFO", message, null); }
	public void info(String message, Throwable t) { log("INFO", message, t); }
	public void fwarn(String message) { log("FWARN", message, null); }
	public void fwarn(String message, Throwable t) { log("FWARN", message, t); }
	public void finfo(String message) { log("FINFO", message, null); }
	public void finfo(String message, Throwable t) { log("FINFO", message, t); }
	public void finest(String message) { log("FINEST", message, null); }
	public void finest(String message, Throwable t) { log("FINEST", message, t); }
	public void debug(String message) { log("DEBUG", message, null); }
	public void debug(String message, Throwable t) { log("DEBUG", message, t); }
	public void dev(String message) { log("DEV", message, null); }
	public void dev(String message, Throwable t) { log("DEV", message, t); }
	public boolean isErrorEnabled() { return enabled("ERROR"); }
	public boolean isWarnEnabled() { return enabled("WARN"); }
	public boolean isNoticeEnabled() { return enabled("NOTICE"); }
	public boolean isInfoEnabled() { return enabled("INFO"); }
	public boolean isFwarnEnabled() { return enabled("FWARN"); }
	public boolean isFinfoEnabled() { return enabled("FINFO"); }
	public boolean isFinestEnabled() { return enabled("FINEST"); }
	public boolean isDebugEnabled() { return enabled("DEBUG"); }
	public boolean isDevEnabled() { return enabled("DEV"); }

	/**
	 * SubRuntimeContext forwards finalize here; nothing is held that needs it.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
}
