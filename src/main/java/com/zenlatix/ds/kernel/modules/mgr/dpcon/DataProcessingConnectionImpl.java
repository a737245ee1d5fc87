/*
 * Lets callers configure and open resources and operations from plug-in modules, run work under
 * the login session captured at construction, and coordinate local or XA transactions across the
 * components involved. The outer class builds configurators and operations with itself as their
 * context, and hands resource registration and transaction control to the inner ComponentManager.
 * ComponentManager keeps resources by namespace and reference name and adds transactional
 * components to the current transaction as they are used. On commit it takes a one-phase path for
 * a single participant and a prepare-then-commit path for several. A transaction must be begun
 * before any transactional component is enlisted, and completing it always resets that state.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.dp.connection.DataProcessingTransactionException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.MarshalledException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.transaction.XidImpl;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponent;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.transaction.TransactionRolledbackException;
import javax.transaction.xa.Xid;

/**
 * Serves as both the public connection and the ConnectionContext passed to the configurators,
 * operations and resource proxies it creates.
 */
class DataProcessingConnectionImpl implements DataProcessingConnection, ConnectionContext {

	private DataSpiderDataProcessingConnectionManagerImpl connectionManager;
	private DataSpiderSessionManager sessionManager;
	private EnvironmentManager envManager;

	private String sessionID;
	private LoggingContext loggingContext;
	private RuntimeContext runtimeContext;
	/**
	 * One manager per connection; it holds all resource and transaction state and reads
	 * loggingContext and psp from this outer instance.
	 */
	private ComponentManager cm = new ComponentManager();
	/**
	 * Free-form per-connection store; any value implementing Disposable is disposed when the
	 * connection closes.
	 */
	private Map attributes = new HashMap();
	private Map option;
	/**
	 * Set from the KEY_OPTION_PARALLEL_STREAM_PROCESSING option; when true, operations whose
	 * component does not support transactions are still recorded so they are delisted when the
	 * transaction completes.
	 */
	private boolean psp = false;

	DataProcessingConnectionImpl(DataSpiderDataProcessingConnectionManagerImpl mgr, LoggingContext loggingContext) {
		Assert.notNull(mgr, "DataSpiderDataProcessingConnectionManagerImpl");

		this.connectionManager = mgr;
		this.sessionManager = mgr.getSessionManager();
		this.envManager = mgr.getEnvironmentManager();

		// The session is captured once here; a null ID makes later actions run directly on the
		// calling thread without switching session.
		Session session = sessionManager.getSession();
		if (session != null) {
			sessionID = session.getSessionID();
		} else {
			sessionID = null;
		}

		if (loggingContext != null) {
			this.loggingContext = loggingContext;
			// A RuntimeContext logging context also serves as the runtime context, stored as the
			// "runtime_context" attribute and handed to pooled resource proxies.
			if (loggingContext instanceof RuntimeContext) {
				runtimeContext = (RuntimeContext)loggingContext;
				setAttribute("runtime_context", runtimeContext);
			}
		} else {
			this.loggingContext = Res.mgr();
		}
	}

	/**
	 * Runs the action under the captured session and normalises errors. Exceptions whose class is
	 * in a "java." package pass through or are wrapped in PlugInException; any other class is
	 * wrapped in MarshalledException first. Example: a FileNotFoundException is rethrown
	 * unchanged, while a module's own IOException subclass becomes
	 * PlugInException(MarshalledException(e)).
	 */
	Object doAsLoginUser(DataSpiderSessionManager.Action action) throws PlugInException, IOException {
		try {
			if (sessionID == null) {
				return action.run();
			} else {
				return sessionManager.doWithSession(sessionID, action);
			}
		} catch (IOException e) {
			if (e.getClass().getName().startsWith("java.")) {
				throw e;
			} else {
				throw new PlugInException(new MarshalledException(e));
			}
		} catch (PlugInException e) {
			// A PlugInException with a non-JDK cause is replaced by a new one around the
			// marshalled cause, so the original wrapper is dropped.
			Throwable t = e.getCause();
			if (t != null && !t.getClass().getName().startsWith("java.")) {
				throw new PlugInException(new MarshalledException(e.getCause()));
			}
			throw e;
		} catch (Exception e) {
			if (e.getClass().getName().startsWith("java.")) {
				throw new PlugInException(e);
			} else {
				throw new PlugInException(new MarshalledException(e));
			}
		}
	}

	/**
	 * Same session routing as doAsLoginUser, but exceptions propagate exactly as the action throws
	 * them.
	 */
	Object doAsLoginUserForOperation(DataSpiderSessionManager.Action action) throws Exception {
		if (sessionID == null) {
			return action.run();
		} else {
			return sessionManager.doWithSession(sessionID, action);
		}
	}
	
	public Map getOption() {
		return option;
	}

	/**
	 * psp changes only when the key is present, so a null map or a map without the key keeps the
	 * previous value; Boolean.parseBoolean gives true only for "true", ignoring case.
	 */
	public void setOption(Map option) {
		this.option = option;
		if (option != null) {
			String pspOption = (String)option.get("KEY_OPTION_PARALLEL_STREAM_PROCESSING");
			if (pspOption != null) {
				psp = Boolean.parseBoolean(pspOption);
			}
		}
	}


	/**
	 * Returns each child module's type string, in the order the connection manager lists them.
	 */
	public String[] getModuleNames() throws PlugInException, IOException {
		ModuleName[] mn = connectionManager.getChildModuleNames();
		String[] names = new String[mn.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = mn[i].getType();
		}
		return names;
	}

	/**
	 * PlugInException passes through unchanged; any other exception from the constructor is
	 * wrapped in PlugInException. The configurator and operation factories below follow the same
	 * pattern.
	 */
	public DataProcessingModuleMetaData getMetaData(String moduleName) throws PlugInException, IOException {
		try {
			return new DataProcessingModuleMetaDataImpl(moduleName, this);
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	/**
	 * Delegates with null resource properties.
	 */
	public DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName, String resourceName) throws PlugInException, IOException {
		return createResourceConfigurator(moduleName, resourceName, null);
	}

	public DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName, String resourceName, Map resourceProperties) throws PlugInException, IOException {
		try {
			return new DataProcessingResourceConfiguratorImpl(moduleName, resourceName, resourceProperties, envManager.getEnv(), this);
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	/**
	 * Delegates with null operation properties.
	 */
	public DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName, String operationName) throws PlugInException, IOException {
		return createOperationConfigurator(moduleName, operationName, null);
	}

	public DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName, String operationName, Map operationProperties) throws PlugInException, IOException {
		try {
			return new DataProcessingOperationConfiguratorImpl(moduleName, operationName, operationProperties, envManager.getEnv(), this);
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	/**
	 * Checks only that a proxy is registered under the name, not whether its component has been
	 * opened.
	 */
	public boolean isResourceInitialized(String referenceNamespace, String referenceName) throws PlugInException, IOException {
		return cm.getResourceProxy(referenceNamespace, referenceName) != null;
	}

	/**
	 * Each call creates a fresh proxy and marks it new, so it is added to the owned list that
	 * close() shuts down.
	 */
	public void initResource(String referenceNamespace, String referenceName, String moduleName, String resourceName, Map resourceProperties) throws PlugInException, IOException {
		ResourceComponentProxy proxy = ResourceComponentProxy.newInstance(moduleName, resourceName, resourceProperties, connectionManager, this);
		cm.putResource(referenceNamespace, referenceName, proxy, true);
	}

	/**
	 * Caches one proxy per pool name for the connection's lifetime; entries stay here even after
	 * the proxy is closed, hence the ownership check below.
	 */
	private final Map<String,ResourceComponentProxy> pooledResources = new HashMap<String,ResourceComponentProxy>();

	public void initResource(String referenceNamespace, String referenceName, String poolName) throws PlugInException, IOException {
		ResourceComponentProxy proxy = pooledResources.get(poolName);
		boolean newProxy = false;
		// A cached proxy is reused only while it is still owned by the ComponentManager; once
		// closeResource or close has removed it, a new proxy replaces it. A reused proxy is
		// registered with newProxy false, so it appears once in resourceProxies and is closed
		// once.
		if (proxy == null || !cm.resourceProxies.contains(proxy)) {
			proxy = ResourceComponentProxy.newInstance(poolName, connectionManager, this, runtimeContext);
			pooledResources.put(poolName, proxy);
			newProxy = true;
		}
		cm.putResource(referenceNamespace, referenceName, proxy, newProxy);
	}

	/**
	 * A null namespace selects the ComponentManager's default key.
	 */
	public boolean closeResource(String referenceName) {
		return closeResource(null, referenceName);
	}

	/**
	 * Returns false when the namespace is unknown or closing the proxy fails.
	 */
	public boolean closeResource(String referenceNamespace, String referenceName) {
		return cm.removeResource(referenceNamespace, referenceName);
	}

	public DataProcessingOperation createOperation(String referenceNamespace, String moduleName, String operationName, Map operationProperties) throws PlugInException, IOException {
		try {
			return new DataProcessingOperationImpl(referenceNamespace, moduleName, operationName, operationProperties, this);
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	/**
	 * Only sets a flag; components join lazily as they are enlisted.
	 */
	public void beginTransaction() throws PlugInException, IOException {
		cm.beginTransaction();
	}

	public Xid beginXATransaction() throws PlugInException, IOException {
		return cm.beginXATransaction();
	}

	/**
	 * Returns false when there were no participants or the single participant's commit returned
	 * false; non-PlugIn exceptions are wrapped.
	 */
	public boolean commit() throws PlugInException, IOException {
		try{
			return cm.completeTransaction(true);
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	public boolean rollback() throws PlugInException, IOException {
		try{
			return cm.completeTransaction(false);
		} catch (PlugInException e) {
			throw e;
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	/**
	 * Resources and operations are closed inside try so the attributes are disposed even if that
	 * fails. Dispose failures are only logged.
	 */
	public void close() {
		try {
			cm.close();
		} finally {
			for (Iterator i = attributes.values().iterator(); i.hasNext(); ) {
				Object o = i.next();
				if (o instanceof Disposable) {
					try {
						((Disposable)o).dispose();
					} catch (Throwable t) {
						loggingContext.warn("Failed to dispose object.", t);
					}
				}
			}
		}
	}


	/**
	 * Holds one connection's registered resources, the operations and components in the current
	 * transaction, and whether a local or XA transaction is open.
	 */
	class ComponentManager {
		/*
		 * 非XAトランザクション
		 */
		private boolean localTransaction = false;
		
		/*
		 * XAトランザクション
		 */
		private XidImpl globalTransaction = null; 

		/**
		 * Namespace key to reference name to proxy; a null namespace is stored under this
		 * manager's toString() value.
		 */
		private final Map<String, Map<String,ResourceComponentProxy>> resourcesMap = new HashMap<String, Map<String,ResourceComponentProxy>>();
		/**
		 * Distinct proxies owned by the connection and closed by close(); a pooled proxy shared by
		 * several reference names appears once.
		 */
		private final List<ResourceComponentProxy> resourceProxies = new ArrayList<ResourceComponentProxy>();
		/**
		 * Operations recorded in the current transaction; each is delisted when the transaction
		 * completes.
		 */
		private final List<DataProcessingOperationImpl> operations = new ArrayList<DataProcessingOperationImpl>();
		/**
		 * Participants of the current transaction in enlistment order; the contains check in
		 * enlistComponent keeps each one in the list once.
		 */
		private final List<DataProcessingComponent> transactions = new ArrayList<DataProcessingComponent>();

		/*
		 * トランザクションをサポートしていないComponent
		 */
		private final List<DataProcessingComponent> nonTxComponents = new ArrayList<DataProcessingComponent>();

		/**
		 * Returns null when either the namespace or the reference name is unknown.
		 */
		ResourceComponentProxy getResourceProxy(String referenceNamespace, String referenceName) throws PlugInException, IOException {

			String key = referenceNamespace;
			if (key == null) {
				key = toString();
			}

			Map m = (Map)resourcesMap.get(key);

			if (m == null) {
				return null;
			}

			return (ResourceComponentProxy)m.get(referenceName);
		}

		ResourceComponent getResource(String referenceNamespace, String referenceName) throws PlugInException, IOException {
			ResourceComponentProxy proxy = getResourceProxy(referenceNamespace, referenceName);
			if (proxy == null) {
				return null;
			} else {
				return proxy.getComponent();
			}
		}

		/**
		 * Replaces any earlier proxy under the same name and always returns true.
		 */
		boolean putResource(String referenceNamespace, String referenceName, ResourceComponentProxy proxy, boolean newProxy) {
			String key = referenceNamespace;
			if (key == null) {
				key = toString();
			}

			Map<String,ResourceComponentProxy> map = resourcesMap.get(key);
			if (map == null) {
				map = new HashMap<String,ResourceComponentProxy>();
				resourcesMap.put(key, map);
			}

			map.put(referenceName, proxy);

			if (newProxy) {
				resourceProxies.add(proxy);
			}
			return true;
		}

		/**
		 * Returns false for an unknown namespace. An unknown reference name yields a null proxy
		 * whose close() throws, so that case is logged and returns false as well.
		 */
		boolean removeResource(String referenceNamespace, String referenceName) {
			String key = referenceNamespace;
			if (key == null) {
				key = toString();
			}

			Map<String,ResourceComponentProxy> map = resourcesMap.get(key);
			if (map == null) {
				return false;
			}

			try {
				ResourceComponentProxy proxy = map.remove(referenceName);
				// Ownership is dropped before closing, so close() will not try the proxy again
				// even if this close fails.
				resourceProxies.remove(proxy);
				proxy.close();
				return true;
			} catch (Throwable t) {
				loggingContext.warn(Messages.getString("con.resource.close.failed"), t);
				return false;
			}
		}


		/**
		 * Records the operation when its component joined the transaction or, in psp mode, when
		 * its component is non-transactional. Its relevant resources are enlisted in either case,
		 * and names with no registered resource are skipped. Returns whether the operation was
		 * recorded.
		 */
		boolean enlistOperation(DataProcessingOperationImpl operation) throws Exception {
			boolean enlisted = false;
			if (enlistComponent(operation.getOperation()) || (psp && !operation.getOperation().supportsTransaction())) {
				operations.add(operation);
				enlisted = true;
			}
			for (Iterator i = operation.getRelevantResources().iterator(); i.hasNext(); ) {
				String referenceName = (String)i.next();
				ResourceComponent resource = getResource(operation.getNamespace(), referenceName);
				if (resource == null) {
					continue;
				}
				enlistComponent(resource);
			}
			return enlisted;
		}

		/**
		 * Non-transactional components return false without needing a transaction. A transactional
		 * one requires an open transaction and returns true if it is already a participant.
		 */
		boolean enlistComponent(DataProcessingComponent dpc) throws Exception {

			if (!dpc.supportsTransaction()) {
				return false;
			}

			// ローカル／グローバルどちらのトランザクションも開始されていない場合は、例外をスローする
			if (!localTransaction && globalTransaction == null) {
				throw new IllegalStateException(Messages.getString("con.transaction.required"));
			}

			if (transactions.contains(dpc)) {
				return true;
			}

			// Under XA a component may join the branch of an existing participant or ask to be
			// left out. If it does neither, it falls through and begins its own branch.
			if (globalTransaction != null) {
				if (dpc.joinTransaction(transactions)) {
					transactions.add(dpc);
					return true;
				} else if (dpc.ignoreTransaction()) {
					return false;
				}
			}

			// globalTransaction is null here for a local transaction.
			dpc.beginTransaction(globalTransaction);
			transactions.add(dpc);
			return true;
		}

		/*
		 * ローカルトランザクションを開始する
		 */
		public void beginTransaction() {
			
			// 既にトランザクションが開始されている場合はエラー
			if (localTransaction || globalTransaction != null) {
				throw new IllegalStateException(Messages.getString("con.transaction.started"));
			}
			// ローカルトランザクションを開始する
			localTransaction = true;
		}

		/*
		 * グローバルトランザクション（XAトランザクション）を開始する
		 */
		public Xid beginXATransaction() {
			// 既にトランザクションが開始されている場合はエラー
			if (localTransaction || globalTransaction != null) {
				throw new IllegalStateException(Messages.getString("con.transaction.started"));
			}

			// グローバルトランザクションを開始する
			globalTransaction = new XidImpl();

			return globalTransaction;
		}

		/**
		 * No participants returns false; one participant is committed or rolled back directly;
		 * several go through the full commit or rollback below. The finally block delists
		 * operations and resets all transaction state whatever the outcome, so a new transaction
		 * can begin even after a failure.
		 */
		public boolean completeTransaction(boolean commit) throws Exception {

			// トランザクションが開始されていない場合はエラー
			if (!localTransaction && globalTransaction == null) {
				throw new DataProcessingTransactionException(Messages.getString("con.transaction.not.started"));
			}

			try {
				switch (transactions.size()) {
					case 0:
						return false;
					case 1: {
						DataProcessingComponent dpc = transactions.get(0);
						if (commit) {
							try {
								if (dpc.commit()) {
									loggingContext.finfo(Messages.getString("con.single.commit.succeeded"));
									return true;
								}
							} catch (TransactionRolledbackException e) {
								// TransactionRolledbackException maps to
								// ROLLED_BACK_INSTEAD_OF_COMMIT so callers can tell the work was
								// undone rather than partly committed.
								throw new DataProcessingTransactionException(DataProcessingTransactionException.Flag.ROLLED_BACK_INSTEAD_OF_COMMIT, Messages.getString("con.commit.failed", dpc), e);
							} catch (Throwable t) {
								throw new DataProcessingTransactionException(DataProcessingTransactionException.Flag.COMMIT_FAILED, Messages.getString("con.commit.failed", dpc), t);
							}
						} else {
							try {
								if (dpc.rollback()) {
									loggingContext.finfo(Messages.getString("con.single.rollback.succeeded"));
									return true;
								}
							} catch (Throwable t) {
								throw new DataProcessingTransactionException(DataProcessingTransactionException.Flag.ROLLBACK_FAILED, Messages.getString("con.rollback.failed", dpc), t);
							}
						}
						// Reached when the participant's commit or rollback returned false.
						return false;
					}
					default:
						// 複数のトランザクション参加者が存在する場合は、ローカルトランザクションであってもさらにトランザクション前処理とトランザクション後処理が行われる。
						if (commit) {
							// Calls this manager's private commit and rollback, not the
							// connection's public methods.
							return commit();
						} else {
							return rollback();
						}
				}
			} finally {

				for (DataProcessingOperationImpl operation : operations) {
					try {
						operation.delisted();
					} catch (Throwable t) {
						loggingContext.warn(Messages.getString("con.operation.close.failed"), t);
					}
				}
				// トランザクション終了結果に関わらず、初期状態にする。
				localTransaction = false;
				globalTransaction = null;
				
				transactions.clear();
				operations.clear();
			}
		}

		/**
		 * Phase one calls end() on every participant; those returning false are cleared and
		 * excluded. If exactly one remains it is committed at once. Otherwise each is asked to
		 * prepare: votes 0 and 2 go to the prepared list, votes 1 and 3 are cleared, and any other
		 * vote is an error. When none remain, prepared stays null and the method returns false.
		 */
		private boolean commit() throws Exception {

			//
			// 前コミット処理
			//
			List<DataProcessingComponent> prepared = null;
			try {

				List<DataProcessingComponent> transactionalComponents = new ArrayList<DataProcessingComponent>();

				for (DataProcessingComponent dpc : transactions) {
					if (dpc.end()) {
						transactionalComponents.add(dpc);
					} else {
						dpc.clearTransaction();
					}
				}

				// 単独のTransactionalComponentであるならば、ただちにcommit()
				if (transactionalComponents.size() == 1) {
					DataProcessingComponent dpc = transactionalComponents.get(0);
					try {
						if (dpc.commit()) {
							loggingContext.finfo(Messages.getString("con.single.commit.succeeded"));
							return true;
						}
					} catch (TransactionRolledbackException e) {
						throw new DataProcessingTransactionException(DataProcessingTransactionException.Flag.ROLLED_BACK_INSTEAD_OF_COMMIT, Messages.getString("con.commit.failed", dpc), e);
					} catch (Throwable t) {
						throw new DataProcessingTransactionException(DataProcessingTransactionException.Flag.COMMIT_FAILED, Messages.getString("con.commit.failed", dpc), t);
					}
					return false;
				}

				// トランザクションを持つ参加者が複数存在する場合は、後続の処理を行う。

				for (DataProcessingComponent dpc : transactionalComponents) {
					int vote = dpc.prepare();
					
					switch (vote) {
						case 0:
						case 2:
							if (prepared == null) {
								prepared = new ArrayList<DataProcessingComponent>();
							}
							prepared.add(dpc);
							break;
						case 1:
						case 3:
							dpc.clearTransaction();
							break;
						default:
							throw new IllegalStateException("Unknown vote was detected.[" + vote + "]");
					}
				}

			} catch (DataProcessingTransactionException e) {
				throw e;
			} catch (Throwable t) {
				// Any other phase-one failure rolls back every participant, including those
				// already cleared. A clean rollback gives ROLLED_BACK_INSTEAD_OF_COMMIT; a failed
				// rollback gives COMMIT_FAILED with the rollback failure attached.
				DataProcessingTransactionException rollbackFailure = null;
				// 前コミット処理に失敗したらロールバックを試みる。この時rollback()自体も例外を投げる可能性がある。
				try {
					rollback();
				} catch (DataProcessingTransactionException e) {
					rollbackFailure = e;
				} catch (Throwable tt) {
					rollbackFailure = new DataProcessingTransactionException(DataProcessingTransactionException.Flag.GENERAL, tt.getMessage(), tt);
				}
				if (rollbackFailure == null) {
					throw new DataProcessingTransactionException(DataProcessingTransactionException.Flag.ROLLED_BACK_INSTEAD_OF_COMMIT, Messages.getString("con.prepare.failed"), t);
				} else {
					DataProcessingTransactionException txe = new DataProcessingTransactionException(DataProcessingTransactionException.Flag.COMMIT_FAILED, Messages.getString("con.prepare.failed"), t);
					txe.addFailure(rollbackFailure);
					throw txe;
				}
			}

			//
			// 後コミット処理
			//
			// preparedがnullの場合は、コミット対象となるトランザクション参加者が存在しないことを意味する。
			if (prepared == null) {
				return false;
			}

			loggingContext.finfo(Messages.getString("con.commit.start"));

			// Phase two commits each prepared participant and keeps going after failures, adding
			// each failure to the first exception. Example: with 3 prepared and 1 failing,
			// succeeded is 2 and failed is 1, so the "some" summary is added and the exception is
			// thrown.
			int commitSucceeded = 0;
			int commitFailed = 0;
			DataProcessingTransactionException commitException = null;
			for (DataProcessingComponent dpc : prepared) {
				try {
					// The boolean result is ignored; a participant counts as committed if it does
					// not throw.
					dpc.commit();
					commitSucceeded++;
				} catch (Throwable t) {
					commitFailed++;
					DataProcessingTransactionException e = new DataProcessingTransactionException(t instanceof TransactionRolledbackException ? DataProcessingTransactionException.Flag.ROLLED_BACK_INSTEAD_OF_COMMIT : DataProcessingTransactionException.Flag.COMMIT_FAILED, Messages.getString("con.commit.failed", dpc), t);
					if (commitException == null) {
						commitException = e;
					} else {
						commitException.addFailure(e);
					}
				}
			}
			if (commitFailed == 0) {
				loggingContext.finfo(Messages.getString("con.commit.succeeded", String.valueOf(commitSucceeded)));
				return true;
			}
			if (commitSucceeded == 0) {
				commitException.addFailure(new DataProcessingTransactionException(Messages.getString("con.commit.failed.all", String.valueOf(commitFailed))));
			} else {
				commitException.addFailure(new DataProcessingTransactionException(Messages.getString("con.commit.failed.some", String.valueOf(commitSucceeded), String.valueOf(commitFailed))));
			}
			throw commitException;
		}

		/**
		 * Attempts every participant and collects failures. A participant whose rollback returns
		 * false counts as neither success nor failure. Example: one returns false and another
		 * throws, giving succeeded 0 and failed 1, so the "all" summary is added and the exception
		 * is thrown.
		 */
		private boolean rollback() throws Exception {
			int rollbackSucceeded = 0;
			int rollbackFailed = 0;
			DataProcessingTransactionException rollbackException = null;
			for (DataProcessingComponent dpc : transactions) {
				try {
					if (dpc.rollback()) {
						rollbackSucceeded++;
					}
				} catch (Throwable t) {
					rollbackFailed++;
					DataProcessingTransactionException e = new DataProcessingTransactionException(DataProcessingTransactionException.Flag.ROLLBACK_FAILED, Messages.getString("con.rollback.failed", dpc), t);
					if (rollbackException == null) {
						rollbackException = e;
					} else {
						rollbackException.addFailure(e);
					}
				}
			}
			// Returns false when no participant actually rolled back.
			if (rollbackFailed == 0 && rollbackSucceeded == 0) {
				return false;
			}
			if (rollbackFailed == 0) {
				loggingContext.finfo(Messages.getString("con.rollback.succeeded", String.valueOf(rollbackSucceeded)));
				return true;
			}
			if (rollbackSucceeded == 0) {
				rollbackException.addFailure(new DataProcessingTransactionException(Messages.getString("con.rollback.failed.all", String.valueOf(rollbackFailed))));
			} else {
				rollbackException.addFailure(new DataProcessingTransactionException(Messages.getString("con.rollback.failed.some", String.valueOf(rollbackSucceeded), String.valueOf(rollbackFailed))));
			}
			throw rollbackException;
		}

		/**
		 * Closes owned resources, then recorded operations, logging each failure. The finally
		 * block empties the collections even if logging throws.
		 */
		public void close() {
			
			try {
				// Resourceを終了させる
				for (ResourceComponentProxy proxy : resourceProxies) {
					try {
						proxy.close();
					} catch (Throwable t) {
						loggingContext.warn(Messages.getString("con.resource.close.failed"), t);
					}
				}

				// Operationを終了させる
				for (DataProcessingOperationImpl operation : operations) {
					try {
						operation.close();
					} catch (Throwable t) {
						loggingContext.warn(Messages.getString("con.operation.close.failed"), t);
					}
				}
			} finally {
				resourcesMap.clear();
				resourceProxies.clear();
				operations.clear();
				transactions.clear();
			}
		}

	}


	public LoggingContext getLoggingContext() {
		return loggingContext;
	}

	/**
	 * Uses the default namespace.
	 */
	public ResourceComponent getResource(String referenceName) throws Exception {
		return getResource(null, referenceName);
	}

	/**
	 * Fetching a resource also enlists it, so a transactional resource fetched with no open
	 * transaction raises IllegalStateException.
	 */
	ResourceComponent getResource(String referenceNamespace, String referenceName) throws Exception {
		ResourceComponent resource = cm.getResource(referenceNamespace, referenceName);
		if (resource != null) {
			cm.enlistComponent(resource);
		}
		return resource;
	}

	/**
	 * A missing module manager becomes ModuleNotFoundException instead of null.
	 */
	DataProcessingComponentManager getDataProcessingComponentManager(String moduleName) throws Exception {
		DataProcessingComponentManager mgr = connectionManager.getComponentManager(moduleName);
		if (mgr == null) {
			throw new ModuleNotFoundException(moduleName);
		}
		return mgr;
	}

	/**
	 * The constraint regex has the form module:resource, split at the first colon. A null regex
	 * becomes ".*:.*", which covers every resource of every module. Without a colon the whole
	 * string is the resource regex, and only defaultModuleName is searched. Example:
	 * "DB.*:conn[0-9]" selects modules whose type names fully match DB.* and their resources conn0
	 * to conn9.
	 */
	ResourceIdentifier[] findAvailableResources(ResourceConstraint constraint, String defaultModuleName) throws Exception {
		Assert.notNull(constraint, "constraint");

		String[] moduleNames = getModuleNames();
		
		String resourceName = constraint.getResourceNameRegex();
		
		if (resourceName == null) {
			resourceName = ".*:.*";
		}
		
		List<DataProcessingComponentManager> targetModules = new ArrayList<DataProcessingComponentManager>();
		// "Resource名"にモジュール名が含まれていないとき、defaultModuleNameをターゲットにする
		int moduleNameSeparator = resourceName.indexOf(':');
		String resourceNameRegex;
		if (moduleNameSeparator == -1) {
			resourceNameRegex = resourceName;
			
			DataProcessingComponentManager mgr = connectionManager.getComponentManager(defaultModuleName);
			if (mgr != null) {
				targetModules.add(mgr);
			}
		} else {
			// 含まれているときは、それにマッチングするモジュールを列挙し、ターゲットにする
			String moduleNameRegex = resourceName.substring(0, moduleNameSeparator);
			resourceNameRegex = resourceName.substring(moduleNameSeparator + 1);
			
			Pattern p = Pattern.compile(moduleNameRegex);

			for (int i = 0; i < moduleNames.length; i++) {
				Matcher m = p.matcher(moduleNames[i]);
				// matches() requires the whole module name to match, not just a substring.
				if (m.matches()) {
					DataProcessingComponentManager mgr = connectionManager.getComponentManager(moduleNames[i]);
					if (mgr != null) {
						targetModules.add(mgr);
					}
				}
			}
		}
		
		// 選択されたモジュールの中からResource名をキーにして、マッチングするResourceを列挙する
		List candidates = new ArrayList();
		Pattern p = Pattern.compile(resourceNameRegex);
		for (Iterator i = targetModules.iterator(); i.hasNext(); ) {
			DataProcessingComponentManager mgr = (DataProcessingComponentManager)i.next();
			// The returned metadata is not used here.
			mgr.getMetaData();
			String[] resourceNames = mgr.getResourceNames();
			for (int j = 0; j < resourceNames.length; j++) {
				Matcher m = p.matcher(resourceNames[j]);
				if (m.matches()) {
					ResourceIdentifier id = new ResourceIdentifier();
					id.setModuleName(mgr.getModuleName());
					id.setResourceName(resourceNames[j]);
					candidates.add(id);
				}
			}
		}
		return (ResourceIdentifier[])candidates.toArray(new ResourceIdentifier[0]);
	}

	boolean enlistOperation(DataProcessingOperationImpl operation) throws Exception {
		return cm.enlistOperation(operation);
	}

	/**
	 * Returns null when no option map is set or the key is absent.
	 */
	public String getOption(String key) {
		if (option == null) {
			return null;
		}
		return (String)option.get(key);
	}

	public Object getAttribute(Object key) {
		return attributes.get(key);
	}

	/**
	 * Returns the previous value; a replaced value is not disposed, since only values present at
	 * close are.
	 */
	public Object setAttribute(Object key, Object value) {
		return attributes.put(key, value);
	}
}
