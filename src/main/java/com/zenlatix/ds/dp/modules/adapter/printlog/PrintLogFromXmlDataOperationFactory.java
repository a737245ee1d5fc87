/*
 * Describes the XML print operation: name print_log_xml, labels, a configurator with only the log
 * level parameter, the shared IO layout and a new operation per request.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class PrintLogFromXmlDataOperationFactory implements OperationFactory {

	static final String OPERATION_NAME = "print_log_xml";

    @Override
    public String getOperationName() {
    	return OPERATION_NAME;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName(OPERATION_NAME);
        meta.setLabel(Messages.getString("PrintLogFromXMLOperationFactory.operation.label"));
        meta.setDescription(Messages.getString("PrintLogFromXMLOperationFactory.operation.desc"));
        // PSP support is off here, unlike the table factory.
        meta.setPSPSupported(false);
        meta.setEditSchemaSupported(true);
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context) throws Exception {
    	OperationConfigurator configurator = new OperationConfigurator(conf, context);
    	// No filter parameter is added, since the XML operation does not select columns.
    	configurator.addSimpleParameter(ConfiguratorUtil.createLogLevelColumn());
    	return configurator;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        // Shares ConfiguratorUtil's layout, so the input key is "main_data" as in the table
        // operation.
        return ConfiguratorUtil.createDefaultOperationIO();
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        return new PrintLogFromXmlDataOperation(conf, context);
    }
}
