/*
 * Builds the "retrieve_list_with_data" FTP operation and declares the parameters its configuration
 * screen offers. createOperation converts the configuration and passes a default
 * FTPSchemaConfiguration to RetrieveListWithDataOperation. The optional tab adds directory, date,
 * FORCE and FORCE_CONDITION parameters under GET_LABEL. An observer on FORCE enables
 * FORCE_CONDITION only while FORCE is "true". A timeout parameter is added only when
 * FTPAdapterProperties.isDisableTimeoutByResource() is true.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;

public class RetrieveListWithDataOperationFactory extends GetFTPDataOperationFactory {

	public static final String OPERATION_NAME = "retrieve_list_with_data"; //$NON-NLS-1$

	public String getOperationName() {
		return OPERATION_NAME;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		ConfigrationConverterForI18N.convertGetOperationConfiguration(conf);
		FTPSchemaConfiguration schemaConfiguration = new FTPSchemaConfiguration();
		// The schema configuration is passed unchanged, so every attribute keeps its default,
		// unlike the list-only factory, which disables three of them.
		return new RetrieveListWithDataOperation(context, conf, schemaConfiguration);
	}

	protected final void addGroup(OperationConfigurator configurator) {
		configurator.addGroup(new ParameterGroup("GET_LABEL", Messages.getString("get.tab.label"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected final void createRequiredConstraintTab(OperationConfigurator configurator, OperationConfiguration conf) {
		configurator.addResourceParameter("SERVER", FTPAdapterResourceFactory.createResourceParameter()); //$NON-NLS-1$
		// The path table is built with false, the opposite of the list-only factory.
		configurator.addTableParameter(FTPAdapterOperationFactoryUtil.createPathConfigTableParameter(false));
	}

	protected final void createOptionalConstraintTab(OperationConfigurator configurator, OperationConfiguration conf) {
		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter("DIR_OPTION", FTPAdapterOperationFactoryUtil.createDirectoryOptionConstraint(true, false, true, DirectoryOption.IGNORE, PropertyConstants.DESC_DIR_OPTION_WITHOUT_DATA_SUPPLIER.get()))); //$NON-NLS-1$ //$NON-NLS-2$
		configurator.addSimpleParameter("GET_LABEL", new SimpleParameter("DATE_OPTION", FTPAdapterOperationFactoryUtil.createDateOptionConstraint())); //$NON-NLS-1$ //$NON-NLS-2$
		configurator.addSimpleParameter("GET_LABEL", createForceParameter()); //$NON-NLS-1$
		// FORCE_CONDITION must be registered before the observer below runs, because the observer
		// looks it up by name and casts it to SimpleParameter.
		configurator.addSimpleParameter("GET_LABEL", createForceConditionParameter(conf)); //$NON-NLS-1$

		// Enable the force condition only while the force option is checked
		configurator.setObserver("FORCE", new ParameterObserver() { //$NON-NLS-1$
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				// The comparison is exact and case-sensitive, so "TRUE" or "false" both disable
				// the condition.
				String value = parameter.getConfiguration().getValue("FORCE").toString(); //$NON-NLS-1$

				SimpleParameter forceCond = (SimpleParameter) configurator.getParameter("FORCE_CONDITION"); //$NON-NLS-1$

				if ("true".equals(value)) { //$NON-NLS-1$
					forceCond.getConstraint().setEnabled(true);
				} else {
					forceCond.getConstraint().setEnabled(false);
				}

				// The observer returns the name of the one parameter whose constraint it changed.
				return new String[] { "FORCE_CONDITION" }; //$NON-NLS-1$
			}
		});

		if (FTPAdapterProperties.isDisableTimeoutByResource()) {
			configurator.addSimpleParameter("GET_LABEL", new SimpleParameter("TIME_OUT", FTPAdapterOperationFactoryUtil.createTimeOutConstraint())); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private SimpleParameter createForceParameter() {
		return new SimpleParameter("FORCE", new ForceProperty()); //$NON-NLS-1$
	}

	private SimpleParameter createForceConditionParameter(OperationConfiguration conf) {
		// The current FORCE value is read with true as the fallback and handed to
		// ForceConditionConstraint when the parameter is created, before the observer has fired.
		boolean isForce = conf.getValue("FORCE").toBoolean(true); //$NON-NLS-1$
		return new SimpleParameter("FORCE_CONDITION", new ForceConditionConstraint(isForce)); //$NON-NLS-1$
	}

	protected final String getBaseName() {
		return "ftp_get_data"; //$NON-NLS-1$
	}

	protected final String getLabel() {
		return Messages.getString("list.and.data.label"); //$NON-NLS-1$
	}
}
