/*
 * Adapts the RMI connection interface to the local DataProcessingConnection API by forwarding each
 * call to one remote reference, keeping no state of its own. Methods that declare PlugInException
 * and IOException let remote failures through unchanged, since RemoteException is an IOException.
 * Methods that declare no checked exception go through call, which turns checked failures into
 * IllegalStateException. Metadata, configurators and operations obtained remotely are wrapped
 * again on the client side, so their later calls also go over RMI.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMessageCodeDefinition;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import javax.transaction.xa.Xid;

/**
 * The connection a remote caller (the Studio, a client shell) gets from the server's connection
 * manager: each call goes to the server's remote wrapper of the connection, and the metadata,
 * configurators and operations it hands out are client-side objects over their remote wrappers.
 */
public class ClientDataProcessingConnection implements DataProcessingConnection, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The only state of the connection; every method makes a round trip through it, so nothing is
	 * cached and repeated calls reach the remote side again.
	 */
	private final RemoteDataProcessingConnection remote;

	public ClientDataProcessingConnection(RemoteDataProcessingConnection remote) {
		this.remote = remote;
	}

	/** Runs a remote call for a method that declares no exception. */
	static <T> T call(Call<T> call) {
		try {
			return call.call();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Serves as the lambda target for call; void remote calls return null from it so they fit the
	 * generic signature.
	 */
	interface Call<T> {
		T call() throws Exception;
	}

	/**
	 * Reads the map from the remote getEnv, and setOption writes through setEnv; a RemoteException
	 * from either arrives as IllegalStateException.
	 */
	public Map getOption() {
		return call(() -> remote.getEnv());
	}

	public void setOption(Map option) {
		call(() -> {
			remote.setEnv(option);
			return null;
		});
	}

	public String[] getModuleNames() throws PlugInException, IOException {
		return remote.getModuleNames();
	}

	public DataProcessingModuleMetaData getMetaData(String moduleName) throws PlugInException, IOException {
		// Wraps whatever createMetaData returns in a fresh MetaData; closing that wrapper calls
		// close on the remote metadata.
		return new MetaData(remote.createMetaData(moduleName));
	}

	public DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName, String resourceName)
			throws PlugInException, IOException {
		// The same ClientConfigElementContainer class wraps resource and operation configurators
		// alike; the caller sees it through the interface this method returns.
		return new ClientConfigElementContainer(remote.createResourceConfigurator(moduleName, resourceName));
	}

	public DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName, String resourceName,
			Map resourceProperties) throws PlugInException, IOException {
		return new ClientConfigElementContainer(remote.createResourceConfigurator(moduleName, resourceName, resourceProperties));
	}

	public DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName, String operationName)
			throws PlugInException, IOException {
		return new ClientConfigElementContainer(remote.createOperationConfigurator(moduleName, operationName));
	}

	public DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName, String operationName,
			Map operationProperties) throws PlugInException, IOException {
		return new ClientConfigElementContainer(remote.createOperationConfigurator(moduleName, operationName, operationProperties));
	}

	public boolean isResourceInitialized(String referenceNamespace, String referenceName) throws PlugInException, IOException {
		return remote.isResourceInitialized(referenceNamespace, referenceName);
	}

	public void initResource(String referenceNamespace, String referenceName, String moduleName, String resourceName,
			Map resourceProperties) throws PlugInException, IOException {
		remote.initResource(referenceNamespace, referenceName, moduleName, resourceName, resourceProperties);
	}

	public void initResource(String referenceNamespace, String referenceName, String poolName) throws PlugInException, IOException {
		remote.initResource(referenceNamespace, referenceName, poolName);
	}

	/**
	 * Declares no checked exception, so a RemoteException from either overload surfaces as
	 * IllegalStateException.
	 */
	public boolean closeResource(String referenceName) {
		return call(() -> remote.closeResource(referenceName));
	}

	public boolean closeResource(String referenceNamespace, String referenceName) {
		return call(() -> remote.closeResource(referenceNamespace, referenceName));
	}

	public DataProcessingOperation createOperation(String referenceNamespace, String moduleName, String operationName,
			Map operationProperties) throws PlugInException, IOException {
		// The anonymous wrapper below captures this remote operation, forwards execute, next and
		// close to it one to one, and keeps no state of its own.
		RemoteDataProcessingOperation operation = remote.createOperation(referenceNamespace, moduleName, operationName,
				operationProperties);
		return new DataProcessingOperation() {
			public Map execute(Map inputData) throws PlugInException, IOException {
				return operation.execute(inputData);
			}

			public Map next() throws PlugInException, IOException {
				return operation.next();
			}

			public void close() throws PlugInException, IOException {
				operation.close();
			}
		};
	}

	/**
	 * Forwarded without local bookkeeping; no transaction state is held here, so commit and
	 * rollback act on whatever the remote side began.
	 */
	public void beginTransaction() throws PlugInException, IOException {
		remote.beginTransaction();
	}

	public Xid beginXATransaction() throws PlugInException, IOException {
		return remote.beginXATransaction();
	}

	public boolean commit() throws PlugInException, IOException {
		return remote.commit();
	}

	public boolean rollback() throws PlugInException, IOException {
		return remote.rollback();
	}

	/**
	 * Closes only the remote connection; metadata, configurators and operations handed out earlier
	 * are not closed by this call.
	 */
	public void close() {
		call(() -> {
			remote.close();
			return null;
		});
	}

	/**
	 * The module metadata over its remote wrapper. The message code definition stays on the server,
	 * so it is null here.
	 */
	private static class MetaData implements DataProcessingModuleMetaData {

		/**
		 * Every method except getMessageCodeDefinition forwards to this reference, and the getters
		 * pass remote failures through as IOException.
		 */
		private final RemoteDataProcessingModuleMetaData meta;

		MetaData(RemoteDataProcessingModuleMetaData meta) {
			this.meta = meta;
		}

		public String getModuleName() throws PlugInException, IOException {
			return meta.getModuleName();
		}

		public DataProcessingModuleInfo getModuleInfo() throws PlugInException, IOException {
			return meta.getModuleInfo();
		}

		public String[] getResourceNames() throws PlugInException, IOException {
			return meta.getResourceNames();
		}

		public ResourceInfo getResourceInfo(String resourceName) throws PlugInException, IOException {
			return meta.getResourceInfo(resourceName);
		}

		public String[] getOperationNames() throws PlugInException, IOException {
			return meta.getOperationNames();
		}

		public OperationInfo getOperationInfo(String operationName) throws PlugInException, IOException {
			return meta.getOperationInfo(operationName);
		}

		public DataProcessingModuleMessageCodeDefinition getMessageCodeDefinition() {
			return null;
		}

		/**
		 * Declares no checked exception, so it goes through call like the connection's own close.
		 */
		public void close() {
			call(() -> {
				meta.close();
				return null;
			});
		}
	}
}
