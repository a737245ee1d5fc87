/*
 * Builds the "retrieve_list" FTP operation and declares the parameters its configuration screen
 * offers. createOperation converts the configuration, then creates a RetrieveListOperation with a
 * schema configuration that has the local path, status and type attributes switched off. The
 * overridden hooks register a GET_LABEL group, a required SERVER resource and path table, and
 * optional directory and date parameters under that group. A timeout parameter is added to the
 * group only when FTPAdapterProperties.isDisableTimeoutByResource() is true.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class RetrieveListOperationFactory extends GetFTPDataOperationFactory {

	public static final String OPERATION_NAME = "retrieve_list"; //$NON-NLS-1$

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {

		// The converter's return value is ignored, so any conversion has to act on conf itself,
		// and it runs before conf is handed to the operation.
		ConfigrationConverterForI18N.convertGetOperationConfiguration(conf);
		FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
		// These three attributes stay at the schema configuration's defaults in the with-data
		// factory; here all three are turned off.
		schemaConfiguration.setLocalPathAttributeEnabled(false);
		schemaConfiguration.setStatusAttributeEnabled(false);
		schemaConfiguration.setTypeAttributeEnabled(false);

		return new RetrieveListOperation(context, conf, schemaConfiguration);
	}

	protected final void addGroup(OperationConfigurator configurator) {
		configurator.addGroup(new ParameterGroup("GET_LABEL", Messages.getString("get.tab.label"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected final void createRequiredConstraintTab(OperationConfigurator configurator, OperationConfiguration conf) {
		configurator.addResourceParameter("SERVER", FTPAdapterResourceFactory.createResourceParameter()); //$NON-NLS-1$
		// The path table is built with true here, while the with-data factory passes false.
		configurator.addTableParameter(FTPAdapterOperationFactoryUtil.createPathConfigTableParameter(true));
	}

	protected final void createOptionalConstraintTab(OperationConfigurator configurator, OperationConfiguration conf) {
		// SPECIFIED_ONLY is passed as the directory option, whereas the with-data factory uses
		// IGNORE and a different description.
		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter("DIR_OPTION", FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(false, true, true, DirectoryOption.SPECIFIED_ONLY, PropertyConstants.DESC_DIR_OPTION_WITH_DATA_SUPPLIER.get()))); //$NON-NLS-1$ //$NON-NLS-2$
		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter("DATE_OPTION", FTPAdapterOperationFactoryUtil.createDateOptionConstraint())); //$NON-NLS-1$ //$NON-NLS-2$

		// When the flag is false, no TIME_OUT parameter is registered at all.
		if (FTPAdapterProperties.isDisableTimeoutByResource()) {
			configurator.addSimpleParameter("GET_LABEL", new SimpleParameter("TIME_OUT", FTPAdapterOperationFactoryUtil.createTimeOutConstraint())); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected final String getBaseName() {
		return "ftp_get"; //$NON-NLS-1$
	}

	protected final String getLabel() {
		return Messages.getString("list.label"); //$NON-NLS-1$
	}
}
