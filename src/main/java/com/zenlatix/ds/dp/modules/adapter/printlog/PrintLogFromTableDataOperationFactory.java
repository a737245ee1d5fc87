/*
 * Describes the table print operation to the platform: its name and labels, a configurator with
 * log level, column filter and table data parameters, the shared IO layout, and an operation built
 * from the saved configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class PrintLogFromTableDataOperationFactory implements OperationFactory {

	/**
	 * Also set as the metadata base name.
	 */
	static final String OPERATION_NAME = "print_log_table";

    @Override
    public String getOperationName() {
    	return OPERATION_NAME;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("PrintLogFromTableOperationFactory.operation.label"));
        meta.setDescription(Messages.getString("PrintLogFromTableOperationFactory.operation.desc"));
        // PSP support is on here, unlike the XML factory.
        meta.setPSPSupported(true);
        meta.setEditSchemaSupported(true);
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context) throws Exception {
    	OperationConfigurator configurator = new OperationConfigurator(conf, context);
    	configurator.addSimpleParameter(ConfiguratorUtil.createLogLevelColumn());
    	configurator.addSimpleParameter(ConfiguratorUtil.createFilterColumn());
    	// Adds the XML framework's table data parameters after the two print parameters.
    	XmlFrameworkConstraints.addTableDataParameter(configurator);
    	return configurator;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        // Same layout as the XML operation: main_data input, output_data output and the error
        // constraint.
        return ConfiguratorUtil.createDefaultOperationIO();
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        return new PrintLogFromTableDataOperation(conf, context);
    }

}
