/*
 * Runs a mail utility operation by building a fresh data-processing operation on each call and
 * passing the parameter map to it. The build looks up the named mail resource, merges this
 * operation's settings with the resource's, resolves '%' variables against the environment, and
 * asks a managed connection to create the operation under the mail module name. The latest
 * operation is kept in a field so that the next execute or destroy can close it.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.dp.mgr.ConfigurationImpl;
import com.zenlatix.ds.dp.share.adapter.mail.common.resource.MailResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 *
 * メールアダプターユーティルのオペレーションクラスです。
 * <p>
 * 本クラスは実行時に自身のオペレーションのパラメーターと、
 * リソースのパラメーターをマージしパラメーターを生成します。
 * @see Operation
 */
public class MailUtilOperation implements Operation {

	private final String operationName;
	private final String resourceReferenceName;
	private final OperationConfiguration conf;
	private final OperationContext context;

	/**
	 * Null until the first execute; after that it holds the operation made by the most recent
	 * call.
	 */
	private DataProcessingOperation dpOperation;

	public MailUtilOperation(String operationName
			, String resourceReferenceName
			, OperationConfiguration conf
			, OperationContext context) throws Exception {

		this.operationName = operationName;
		this.resourceReferenceName = resourceReferenceName;
		this.conf = conf;
		this.context = context;

	}

	/**
	 * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
	 */
	public Map execute(Map paramater) throws Exception {
		// A new operation is built on every call and replaces the field. The previous one is
		// closed first, and destroy closes the one held at that time.
		if (dpOperation != null) {
			dpOperation.close();
			dpOperation = null;
		}
		dpOperation = createDpcOpertaion();
		return dpOperation.execute(paramater);
	}

	/**
	 * オペレーションを生成します。
	 * @return DataProcessingOperation
	 * @throws Exception
	 */
	private DataProcessingOperation createDpcOpertaion() throws Exception {
		// A resource of another type under this name fails at the cast; a missing one ends in
		// ResourceNotFoundException.
		MailResource resource = (MailResource) context.getResource(
				resourceReferenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(resourceReferenceName);
		}

		ConfigurationImpl resourceConfigurationImpl = (ConfigurationImpl)resource.getConfiguration();
		// The operation configuration must be a ConfigurationImpl for the property conversion
		// below.
		ConfigurationImpl operationConfigurationImpl = (ConfigurationImpl)conf;

		// オペレーションのプロパティとリソースのプロパティーをマージします。
		Properties operationProps = operationConfigurationImpl.toProperties();
		// Resource entries are added last, so on a shared key the resource value replaces the
		// operation's own value.
		operationProps.putAll(resourceConfigurationImpl.toProperties());
		EnvironmentManager engMagr = context.getProxy(EnvironmentManager.class);
		// Variables are resolved after the merge, so '%' references from either source are
		// replaced.
		operationProps = VariableUtil.resolveProperties(operationProps, '%', engMagr.getEnv());

		DataProcessingConnectionManager dpcManager = context.getProxy(DataProcessingConnectionManager.class);
		DataProcessingConnection  connection = dpcManager.getConnection(context.log());
		Map map = connection.getOption();
		// When the connection has no option map yet, a new one is made so the option below can
		// still be set.
		if (map == null) {
			map = new HashMap();
		}
		map.put("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF", context.getOption("DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF"));
		// Setting the map back makes sure a newly made map is stored on the connection.
		connection.setOption(map);

		return connection.createOperation(null, MailUtilAdapterConstants.MODULE_NAME, operationName, operationProps);
	}

	/**
	 * @see com.zenlatix.ds.dp.spi.Operation#destroy()
	 */
	public void destroy() throws Exception {
		// Only an operation built by an earlier execute is closed.
		if (dpOperation !=null) {
			dpOperation.close();
		}
	}
}
