/*
 * Declares the execution services and event callbacks that runtime components use while a script
 * runs. Each component calls the start event for its kind, then runs, then reports success or
 * failure, and the failure callback returns the exception to throw or null. Condition evaluations,
 * variable sets, transactions and child threads also pass through here.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;

import java.util.concurrent.locks.Lock;

/**
 * What a running script sees of its execution: identity and options, scripts and proxies, the
 * adapter connection and its transaction, and the events every component reports as it runs
 * (written to the execution log).
 */
public interface RuntimeContext extends LoggingContext {

	/**
	 * Data processing calls pass this ID to the connection to scope resources and operations to
	 * this run.
	 */
	String getExecutionID();

	String getExecutionOwner();

	String getExecutionProjectName();

	String getExecutionScriptName();

	DSUser getOwner();

	ScriptRunnerExtensionalOption getScriptRunnerOption();

	String getScriptRunnerOption(String optionName);

	boolean getScriptRunnerOptionForBoolean(String optionName);

	RuntimeScript loadScript(ScriptPK pk) throws ScriptException;

	DataProcessingConnection getDataProcessingConnection() throws ScriptException;

	Object loadProxy(Class proxyInterface) throws ScriptException;

	/**
	 * RuntimeConcurrent asks for one per flow and falls back to this context when it gets null.
	 */
	RuntimeContext createSubContext() throws ScriptException;

	Lock getLock();

	/**
	 * A returned thread is joined by the caller; null tells the caller to run the runnable itself
	 * on the current thread.
	 */
	Thread runConcurrently(Runnable targetedRunnable) throws Exception;

	boolean isConcurrentlyExecuting() throws Exception;

	void registerChildThread(Thread childThread) throws Exception;

	String getServerEnv(String name) throws Exception;

	int getLogLevel();

	void changeLogLevel(int logLevel);

	boolean isOutputLogging();

	void suspendLogging();

	void resumeLogging();

	void scriptStart(RuntimeScript script);

	void scriptEnded(ScriptOutput scriptOutput);

	/**
	 * Data processing calls invoke this with 0 before setting up resources for each operation.
	 */
	boolean beginTransaction(int timeoutSeconds) throws Exception;

	boolean isTransactionRecursiveCleanup();

	boolean completeTransaction(boolean rollbackOnly) throws Exception;

	boolean completeTransaction(boolean rollbackOnly, boolean recursiveCleanup) throws Exception;

	boolean isInGlobalTransaction() throws Exception;

	/**
	 * Called inside the same try as execute, so an exception here is also reported through
	 * componentFailed.
	 */
	void componentStart(RuntimeComponent component) throws Exception;

	void componentSucceeded(RuntimeComponent component) throws Exception;

	/**
	 * Returns the exception the component throws; null lets the component wrap the cause itself.
	 */
	ComponentFailedException componentFailed(RuntimeComponent component, Throwable cause);

	void beginComponentTransaction(RuntimeComponent component) throws Exception;

	void commitComponentTransaction(RuntimeComponent component) throws Exception;

	void rollbackComponentTransaction(RuntimeComponent component) throws Exception;

	void loopStart(RuntimeLoop loopComponent) throws Exception;

	void loopNext(RuntimeLoop loopComponent) throws Exception;

	void loopSucceeded(RuntimeLoop loopComponent) throws Exception;

	/**
	 * Same contract as componentFailed, used for loop components.
	 */
	ComponentFailedException loopFailed(RuntimeLoop loopComponent, Throwable cause);

	void branchStart(RuntimeBranch branchComponent) throws Exception;

	void branchSucceeded(RuntimeBranch branchComponent) throws Exception;

	/**
	 * Same contract as componentFailed, used by RuntimeBranch.run.
	 */
	ComponentFailedException branchFailed(RuntimeBranch branchComponent, Throwable cause);

	void tryStart(RuntimeTryCatchFinally tryCatchComponent) throws Exception;

	void trySucceeded(RuntimeTryCatchFinally tryCatchComponent) throws Exception;

	void tryExceptionCaught(RuntimeTryCatchFinally tryCatchComponent, String exceptionRelationID,
			String exceptionRelationName, ComponentFailedException exception) throws Exception;

	void tryExceptionCaught(RuntimeTryCatchFinally tryCatchComponent, ComponentFailedException exception) throws Exception;

	/**
	 * Returns the failure to throw for a try/catch component, with the same null contract as the
	 * other failure callbacks.
	 */
	ComponentFailedException tryFailed(RuntimeTryCatchFinally tryCatchComponent, Throwable cause);

	void pspBlockComponentStart(String pspBlockID);

	void pspBlockComponentEnded();

	void resumePSPBlock(String pspBlockID);

	String getPSPBlockId();

	boolean isPSPBlockTransactionCompleted(String variableId);

	boolean isInPSPBlockTransaction() throws Exception;

	boolean isPSPBlockRunning();

	/**
	 * ConditionEvaluator reports here before rethrowing, with the branch ID plus flow index, or
	 * the loop ID, as relation ID.
	 */
	void evaluationFailed(String relationID, String relationName, Throwable cause);

	void evaluationFailed(String relationID, Throwable cause);

	void evaluationSucceeded(String relationID, boolean value);

	/**
	 * Receives the value each successful condition evaluation returns, together with its relation
	 * ID and name.
	 */
	void evaluationSucceeded(String relationID, String relationName, boolean value);

	void variableSet(String variableId, String variableName, boolean value);

	void variableSet(String variableId, String variableName, double value);

	void variableSet(String variableId, String variableName, int value);

	void variableSet(String variableId, String variableName, long value);

	void variableSet(String variableId, String variableName, Object value);

	void variableSet(String variableId, String variableName, String value);
}
