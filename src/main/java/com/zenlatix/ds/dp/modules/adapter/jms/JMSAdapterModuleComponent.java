/*
 * Registers the JMS adapter with the framework. It checks the license for the JMS Adapter
 * component and offers the get_data and put_data operation factories the license allows. It also
 * supplies resource factories for topic and queue connections.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class JMSAdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * Passed to both operation factories. GetJMSOperationFactory uses it to offer only resource
	 * names that start with jms_adapter: and end with _connection.
	 */
	private static final String resourceNameRegex = "jms_adapter:.*_connection";

	public static final String MODULE_COMPONENT_NAME = "JMS Adapter";

	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}
	
	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	private int[] getPermittedPackageType() {
		return new int[] {};
	}

	/**
	 * Each factory is added only when the license manager permits its operation, so the returned
	 * array may be empty.
	 */
	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		List<OperationFactory> operationFactoryList = new ArrayList<OperationFactory>();
		if( licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")){
			operationFactoryList.add(new GetJMSOperationFactory(resourceNameRegex));;
		}
		if( licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")){
			operationFactoryList.add(new PutJMSOperationFactory(resourceNameRegex));
		}
		return operationFactoryList.toArray(new OperationFactory[0]);
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {
				new TopicConnectionResourceFactory(),
				new QueueConnectionResourceFactory() };
	}

}
