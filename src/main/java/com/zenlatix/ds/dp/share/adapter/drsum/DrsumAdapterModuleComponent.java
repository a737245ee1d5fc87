/*
 * Registers the adapter's resource and operation factories with the module framework.
 * getResourceFactories sets up the reporting-server factory with its Report Server 2.4 actions,
 * next to the connection factory. getOperationFactories builds the three operation factories and
 * keeps only the licensed ones. The two connection operations share one Properties object loaded
 * from the module folder, and the reporting operation takes none.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.drsum.http.CommonsDrsumHttpClientFactory;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrSumConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The Dr.Sum adapter module: the reporting server (Report Server 2.4: PDF output, conditions by
 * the report's condition list) with drsum_get_data, and the Dr.Sum EA connection with
 * get_table_data and vtb_import. The adapter properties are read from META-INF/adapter.properties
 * of the module folder when present.
 */
public class DrsumAdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * The same name is used for the module license check and for each operation check below.
	 */
	private static final String MODULE_COMPONENT_NAME = "Dr.Sum Adapter"; //$NON-NLS-1$

	/**
	 * Each regex matches a resource name that starts with "drsum", has any characters up to
	 * "_adapter:", and ends with the resource factory's name.
	 */
	static final String REPORTING_RESOURCE_REGEX = "drsum.*_adapter:" + ReportingServerResourceFactory.KEY_RESOURCE_NAME; //$NON-NLS-1$

	static final String CONNECTION_RESOURCE_REGEX = "drsum.*_adapter:" + DrSumConnectionResourceFactory.RESOURCE_NAME; //$NON-NLS-1$

	@Override
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[] {});
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		ReportingServerResourceFactory reporting = new ReportingServerResourceFactory(new CommonsDrsumHttpClientFactory());
		reporting.setOutputFileTypeList(new DrsumRS24GetOutputFileTypeListAction());
		reporting.setSetConditionItem(new DrsumRS24SetConditionItemAction());
		// Returning true makes StructureURL fetch the report's condition list from the server and
		// throw a DrsumException for any condition name the list lacks. Without it, names would be
		// sent as they are.
		reporting.setIsCheckConditionList(() -> true);
		return new ResourceFactory[] { reporting, new DrSumConnectionResourceFactory() };
	}

	/**
	 * Offers only the operations the license permits.
	 */
	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		// The properties are read afresh on every call, and both connection factories receive the
		// same instance.
		Properties properties = getAdapterProperties();
		OperationFactory[] all = { new GetDrsumDataOperationFactory(REPORTING_RESOURCE_REGEX),
				new DrSumTableDataOperationFactory(CONNECTION_RESOURCE_REGEX, properties),
				new DrsumVTBImportOperationFactory(CONNECTION_RESOURCE_REGEX, properties) };
		List<OperationFactory> factories = new ArrayList<OperationFactory>();
		// Factories are kept in the order of the array. One the license refuses is simply left
		// out, so the result may be empty.
		for (OperationFactory factory : all) {
			if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, factory.getOperationName())) {
				factories.add(factory);
			}
		}
		return factories.toArray(new OperationFactory[factories.size()]);
	}

	private Properties getAdapterProperties() throws Exception {
		Properties properties = new Properties();
		File file = new File(getContext().getModuleDir(), "META-INF/adapter.properties"); //$NON-NLS-1$
		// Without the file the properties are empty rather than an error. The finally closes the
		// stream even when load throws.
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
		return properties;
	}
}
