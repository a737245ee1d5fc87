/*
 * Loads the adapter's settings from META-INF/adapter.properties on the class path and publishes
 * them to WebServiceAdapterProperties when the component is built. It reloads them whenever
 * resource factories are requested, and turns the namespace entries into per-resource namespace
 * tables for the single WebServicesResourceFactory. License checks go through the LicenseManager
 * proxy taken from the context. They decide whether the component is allowed at all and whether
 * its "get_data" operation factory is offered.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class WebServicesAdapterModuleComponent extends AdapterModuleComponent {

	private static final String MODULE_COMPONENT_NAME = "Web Services Adapter";

	/**
	 * Loading here means WebServiceAdapterProperties is filled before any factory or metadata
	 * method runs; a read failure makes construction throw.
	 */
	public WebServicesAdapterModuleComponent() throws Exception {
		// ensure properties are initialized
		WebServiceAdapterProperties.init(this.loadProperties());
	}

	/**
	 * {@inheritDoc}
	 */
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) this.getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(this.getModuleComponentName(), this.getPermittedPackageType());
	}

	/**
	 * @return The module component name.
	 */
	private String getModuleComponentName() {
		return MODULE_COMPONENT_NAME;
	}

	/**
	 * @return The install types for which this module component is permitted.
	 */
    private int[] getPermittedPackageType() {
		return new int[] { 5 };
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// The properties file is read again on every call, so each new factory sees the current
		// file contents.
		Properties props = this.loadProperties();
		Map<String, Map<String, String>> nsDefinitions = this.createNsDefinitions(props);
		return new ResourceFactory[] { new WebServicesResourceFactory(nsDefinitions) };
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) this.getContext().getProxy(LicenseManager.class);

		List<OperationFactory> operationFactories = new ArrayList<OperationFactory>();

        // If the license denies "get_data", an empty array is returned instead of null.
        if (licenseManager.checkOperation(this.getModuleComponentName(), "get_data")) {
        	operationFactories.add(new GetWebServicesOperationFactory());
        }

		return operationFactories.toArray(new OperationFactory[0]);
	}

	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, this.getContext());
		meta.setLabel(Messages.getString("module.label"));
		return meta;
	}

	/**
	 * A missing resource gives empty Properties rather than an error, and the stream is closed
	 * even when load fails.
	 */
	private Properties loadProperties() throws IOException {
		InputStream in = null;
		try {
			in = WebServicesAdapterModuleComponent.class.getClassLoader().getResourceAsStream("META-INF/adapter.properties");
			Properties props = new Properties();

			if (in != null) {
				props.load(in);
			}

			return props;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private Map<String, Map<String, String>> createNsDefinitions(Properties props) {
		// The unescaped dots match any character, and matches() requires the whole name, so
		// "namespace.definitions.1.soap" is not taken as a resource name.
		Pattern namespacePattern = Pattern.compile("namespace.definitions.\\d+$");

		Map<String, String> resourceNameMap = new HashMap<String, String>();
		for (String propertyName : props.stringPropertyNames()) {
			if (namespacePattern.matcher(propertyName).matches()) {
				resourceNameMap.put(propertyName, props.getProperty(propertyName));
			}
		}

		Map<String, Map<String, String>> nsDefinitions = new HashMap<String, Map<String, String>>();
		for (String propertyName : props.stringPropertyNames()) {
			for (Map.Entry<String, String> resourceName : resourceNameMap.entrySet()) {
				// The appended dot keeps "namespace.definitions.1" from claiming
				// "namespace.definitions.10.x". For example, namespace.definitions.1=Orders and
				// namespace.definitions.1.soap=urn:a give {Orders: {urn:a: soap}}.
				String resourceNameKey = resourceName.getKey() + '.';
				if (propertyName.startsWith(resourceNameKey)) {
					String uri = props.getProperty(propertyName);
					String prefix = propertyName.substring(resourceNameKey.length());

					if (!nsDefinitions.containsKey(resourceName.getValue())) {
						nsDefinitions.put(resourceName.getValue(), new LinkedHashMap<String, String>());
					}

					Map<String, String> nsDefinition = nsDefinitions.get(resourceName.getValue());
					// Entries are keyed by URI, so a repeated URI keeps only the last prefix seen.
					// Definitions that share a resource name merge into one table.
					nsDefinition.put(uri, prefix);
				}
			}
		}

		return nsDefinitions;
	}

}
