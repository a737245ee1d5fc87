/*
 * Wraps a RuntimeContextImpl as a second runtime and logging context, forwarding most calls to
 * that same parent. Identity, options, script and proxy loading, the lock, logging, variable and
 * evaluation reports, PSP block state and transaction completion all pass through. Its own script,
 * component, loop, branch and try lifecycle hooks do nothing, and the failure hooks return null.
 * Several services are refused by returning null or false, so no connection, transaction start,
 * thread or further nested context can be obtained through it. Because hashCode, toString and
 * equals defer to the parent, it stands in for the parent in hashed collections and in printed
 * output.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.script.runtime.ComponentFailedException;
import com.zenlatix.ds.script.runtime.RuntimeBranch;
import com.zenlatix.ds.script.runtime.RuntimeComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeScript;
import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;
import com.zenlatix.ds.script.runtime.ScriptOutput;

import java.util.concurrent.locks.Lock;

/**
 * Package-private, so only code in this package constructs it, and it keeps no state of its own
 * beyond the parent reference.
 */
class SubRuntimeContext implements RuntimeContext, LoggingContext {

	/**
	 * Every forwarding method reads or writes this one parent, so changes made through a sub
	 * context, such as changeLogLevel or variableSet, are seen by the parent and by any other
	 * wrapper of it.
	 */
	private final RuntimeContextImpl parent;

	SubRuntimeContext(RuntimeContextImpl parent) {
		// The parent is stored as given with no null check, so a null parent would only surface as
		// a NullPointerException on the first forwarded call.
		this.parent = parent;
	}

	public String getExecutionID() {
		return parent.getExecutionID();
	}

	public String getExecutionOwner() {
		return parent.getExecutionOwner();
	}

	public String getExecutionProjectName() {
		return parent.getExecutionProjectName();
	}

	public String getExecutionScriptName() {
		return parent.getExecutionScriptName();
	}

	public ScriptRunnerExtensionalOption getScriptRunnerOption() {
		return parent.getScriptRunnerOption();
	}

	public String getScriptRunnerOption(String optionName) {
		return parent.getScriptRunnerOption(optionName);
	}

	public boolean getScriptRunnerOptionForBoolean(String optionName) {
		return parent.getScriptRunnerOptionForBoolean(optionName);
	}

	public RuntimeScript loadScript(ScriptPK pk) throws ScriptException {
		return parent.loadScript(pk);
	}

	// unsupported
	public DataProcessingConnection getDataProcessingConnection()
			throws ScriptException {
		// Returns null rather than throwing, so a caller must null-check; no connection can be
		// obtained through this wrapper.
		return null;
	}

	public Object loadProxy(Class proxyInterface) throws ScriptException {
		return parent.loadProxy(proxyInterface);
	}

	// unsupported
	public RuntimeContext createSubContext() throws ScriptException {
		// Returns null, so nesting stops at one level: code handed this context cannot create a
		// further sub context from it.
		return null;
	}

	public Lock getLock() {
		// Hands out the parent's own lock object, so holders of the parent and of every sub
		// context on it contend for one lock.
		return parent.getLock();
	}

	// unsupported
	public Thread runConcurrently(Runnable targetedRunnable) throws Exception {
		// Starts nothing and returns null; a caller that joins or inspects the returned Thread
		// must handle null.
		return null;
	}

	public boolean isConcurrentlyExecuting() throws Exception {
		// Always true, independent of the parent, so any code consulting this flag treats work run
		// through this context as concurrent.
		return true;
	}

	public String getServerEnv(String name) throws Exception {
		// Synchronizes on the parent object's monitor, so lookups from several sub contexts on one
		// parent are serialized with each other and with parent code that locks on itself; this
		// monitor is separate from the Lock returned by getLock.
		synchronized (parent) {
			return parent.getServerEnv(name);
		}
	}
	
	public int getLogLevel() {
		return parent.getLogLevel();
	}

	public void changeLogLevel(int logLevel) {
		// Sets the parent's level, so the change applies to the parent and to every wrapper
		// sharing it, not to this one alone.
		parent.changeLogLevel(logLevel);
	}
	
	public boolean isOutputLogging() {
		return parent.isOutputLogging();
	}

	public void suspendLogging() {
		parent.suspendLogging();
	}
	
	public void resumeLogging() {
		parent.resumeLogging();
	}

	/**
	 * Script, component, loop, branch and try lifecycle events raised through this context are
	 * dropped, so the parent records none of them.
	 */
	public void scriptStart(RuntimeScript script) {
		// unsupported
	}

	// unsupported
	public boolean beginTransaction(int timeoutSeconds) throws Exception {
		// Returns false without consulting the parent, so no transaction is begun through this
		// wrapper.
		return false;
	}

	public void componentStart(RuntimeComponent component) throws Exception {
		// unsupported
	}

	public void componentSucceeded(RuntimeComponent component)
			throws Exception {
		// unsupported
	}

	public ComponentFailedException componentFailed(RuntimeComponent component,
			Throwable cause) {
		// The failure hooks return null instead of a ComponentFailedException, so a caller that
		// throws or wraps the result must cope with null.
		return null;
	}

	public void beginComponentTransaction(RuntimeComponent component)
			throws Exception {
		// unsupported
	}

	public void commitComponentTransaction(RuntimeComponent component)
			throws Exception {
		// unsupported
	}

	public void rollbackComponentTransaction(RuntimeComponent component)
			throws Exception {
		// unsupported
	}

	public void loopStart(RuntimeLoop loopComponent) throws Exception {
		// unsupported
	}

	public void loopNext(RuntimeLoop loopComponent) throws Exception {
		// unsupported
	}

	public void loopSucceeded(RuntimeLoop loopComponent) throws Exception {
		// unsupported
	}

	public ComponentFailedException loopFailed(RuntimeLoop loopComponent,
			Throwable cause) {
		return null;
	}

	public void branchStart(RuntimeBranch branchComponent) throws Exception {
		// unsupported
	}

	public void branchSucceeded(RuntimeBranch branchComponent) throws Exception {
		// unsupported
	}

	public ComponentFailedException branchFailed(RuntimeBranch branchComponent,
			Throwable cause) {
		return null;
	}

	public void tryStart(RuntimeTryCatchFinally tryCatchComponent)
			throws Exception {
		// unsupported
	}

	public void trySucceeded(RuntimeTryCatchFinally tryCatchComponent)
			throws Exception {
		// unsupported
	}

	/**
	 * This four-argument form discards the event, whereas the two-argument overload further down
	 * forwards it to the parent.
	 */
	public void tryExceptionCaught(RuntimeTryCatchFinally tryCatchComponent,
			String exceptionRelationID, String exceptionRelationName,
			ComponentFailedException exception) throws Exception {
		// unsupported
	}

	public ComponentFailedException tryFailed(
			RuntimeTryCatchFinally tryCatchComponent, Throwable cause) {
		return null;
	}

	public boolean isTransactionRecursiveCleanup() {
		return parent.isTransactionRecursiveCleanup();
	}
	
	// unsupported
	public boolean completeTransaction(boolean rollbackOnly) throws Exception {
		// Defaults recursiveCleanup to false and goes through the two-argument overload, so the
		// call does reach the parent.
		return completeTransaction(rollbackOnly, false);
	}

	public boolean completeTransaction(boolean rollbackOnly,
			boolean recursiveCleanup) throws Exception {
		// Completion is forwarded even though beginTransaction here refuses, so this acts on
		// whatever transaction the parent currently holds.
		return parent.completeTransaction(rollbackOnly, recursiveCleanup);
	}

	public void scriptEnded(ScriptOutput scriptOutput) {
		// unsupported
	}

	public void pspBlockComponentStart(String pspBlockID) {
		// PSP block start, end and resume all go to the parent, so the id returned by
		// getPSPBlockId is the one shared with it.
		parent.pspBlockComponentStart(pspBlockID);
	}

	public void pspBlockComponentEnded() {
		parent.pspBlockComponentEnded();
	}

	public void resumePSPBlock(String pspBlockID) {
		parent.resumePSPBlock(pspBlockID);
	}

	public String getPSPBlockId() {
		return parent.getPSPBlockId();
	}

	public boolean isPSPBlockTransactionCompleted(String variableId) {
		return parent.isPSPBlockTransactionCompleted(variableId);
	}

	public void evaluationFailed(String relationID, String relationName,
			Throwable cause) {
		parent.evaluationFailed(relationID, relationName, cause);
	}

	public void evaluationFailed(String relationID, Throwable cause) {
		parent.evaluationFailed(relationID, cause);
	}

	public void evaluationSucceeded(String relationID, boolean value) {
		parent.evaluationSucceeded(relationID, value);
	}

	public void evaluationSucceeded(String relationID, String relationName,
			boolean value) {
		parent.evaluationSucceeded(relationID, relationName, value);
	}

	@Override
	public void variableSet(String variableId, String variableName,
			boolean value) {
		// Each typed overload forwards with the same static type, so the parent's matching
		// overload is chosen and no boxing happens here.
		parent.variableSet(variableId, variableName, value);
	}

	@Override
	public void variableSet(String variableId, String variableName,
			double value) {
		parent.variableSet(variableId, variableName, value);
	}

	@Override
	public void variableSet(String variableId, String variableName, int value) {
		parent.variableSet(variableId, variableName, value);
	}

	@Override
	public void variableSet(String variableId, String variableName, long value) {
		parent.variableSet(variableId, variableName, value);
	}

	@Override
	public void variableSet(String variableId, String variableName, Object value) {
		parent.variableSet(variableId, variableName, value);
	}

	@Override
	public void variableSet(String variableId, String variableName,
			String value) {
		parent.variableSet(variableId, variableName, value);
	}

	@Override
	public void debug(String message, Throwable t) {
		parent.debug(message, t);
	}

	@Override
	public void debug(String message) {
		parent.debug(message);
	}

	@Override
	public void dev(String message, Throwable t) {
		parent.dev(message, t);
	}

	@Override
	public void dev(String message) {
		parent.dev(message);
	}

	@Override
	public boolean equals(Object obj) {
		// True for this instance or whenever parent.equals(obj) holds; with identity-based
		// equality in the parent, a sub context therefore equals its parent object.
		return obj == this || parent.equals(obj);
	}

	@Override
	public void error(String message, Throwable t) {
		parent.error(message, t);
	}

	@Override
	public void error(String message) {
		parent.error(message);
	}

	@Override
	public void finalize() throws Throwable {
		parent.finalize();
	}

	@Override
	public void finest(String message, Throwable t) {
		parent.finest(message, t);
	}

	@Override
	public void finest(String message) {
		parent.finest(message);
	}

	@Override
	public void finfo(String message, Throwable t) {
		parent.finfo(message, t);
	}

	@Override
	public void finfo(String message) {
		parent.finfo(message);
	}

	@Override
	public void fwarn(String message, Throwable t) {
		parent.fwarn(message, t);
	}

	@Override
	public void fwarn(String message) {
		parent.fwarn(message);
	}

	@Override
	public DSUser getOwner() {
		return parent.getOwner();
	}

	@Override
	public int hashCode() {
		// Kept in step with equals above: returning the parent's hash means an object equal to the
		// parent also hashes alike.
		return parent.hashCode();
	}

	@Override
	public void info(String message, Throwable t) {
		parent.info(message, t);
	}

	@Override
	public void info(String message) {
		parent.info(message);
	}

	@Override
	public boolean isDebugEnabled() {
		return parent.isDebugEnabled();
	}

	@Override
	public boolean isDevEnabled() {
		return parent.isDevEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return parent.isErrorEnabled();
	}

	@Override
	public boolean isFinestEnabled() {
		return parent.isFinestEnabled();
	}

	@Override
	public boolean isFinfoEnabled() {
		return parent.isFinfoEnabled();
	}

	@Override
	public boolean isFwarnEnabled() {
		return parent.isFwarnEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return parent.isInfoEnabled();
	}

	@Override
	public boolean isNoticeEnabled() {
		return parent.isNoticeEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return parent.isWarnEnabled();
	}

	@Override
	public void notice(String message, Throwable t) {
		parent.notice(message, t);
	}

	@Override
	public void notice(String message) {
		parent.notice(message);
	}

	@Override
	public String toString() {
		// A sub context prints exactly as its parent does, so printed output cannot tell them
		// apart.
		return parent.toString();
	}

	@Override
	public void tryExceptionCaught(RuntimeTryCatchFinally tryCatchComponent,
			ComponentFailedException exception) throws Exception {
		// Unlike the four-argument form above, this overload reaches the parent.
		parent.tryExceptionCaught(tryCatchComponent, exception);
	}

	@Override
	public void warn(String message, Throwable t) {
		parent.warn(message, t);
	}

	@Override
	public void warn(String message) {
		parent.warn(message);
	}

	public boolean isInGlobalTransaction() throws Exception {
		// Transaction state queries report the parent's state, so code running here sees a global
		// or PSP block transaction that the parent opened.
		return parent.isInGlobalTransaction();
	}

	public boolean isInPSPBlockTransaction() throws Exception {
		return parent.isInPSPBlockTransaction();
	}

	public boolean isPSPBlockRunning() {
		return parent.isPSPBlockRunning();
	}

	public void registerChildThread(Thread childThread) throws Exception {
		// Registration goes to the parent, since this wrapper keeps no thread list of its own and
		// its runConcurrently starts no thread.
		parent.registerChildThread(childThread);
	}

}
