/*
 * Supplies the configurator, I/O description, metadata and runtime DeleteDatasourceOperation for
 * the delete_datasource operation. The configurator registers connection, project and data source
 * parameters. A change to the connection reloads the project choices, and a change to the project
 * reloads the data source choices. Both lists are also filled once at creation from the current
 * configuration.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

public class DeleteDatasourceOperationFactory implements OperationFactory {

    public static final String OPERATION_NAME = "delete_datasource";

    /**
     * Handed to the connection parameter's ResourceConstraint to limit which resources can be
     * selected.
     */
    private final String connectionResourceNameRegex;

    public DeleteDatasourceOperationFactory(String connectionResourceNameRegex) {
        this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    /**
     * Parameters must be added before the list updates run, because OperationFactoryUtil fetches
     * them by key and casts them. The initial updates give already-saved values their choice lists
     * without waiting for a change event.
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        configurator.addResourceParameter(ParameterBuilder.createResourceParameter(this.connectionResourceNameRegex));
        configurator.addSimpleParameter(ParameterBuilder.createProjectParameter());
        configurator.addSimpleParameter(ParameterBuilder.createDatasourceParameter());
        configurator.setObserver(ParameterKeys.KEY_CONNECTION, new ConnectionObserver());
        configurator.setObserver(ParameterKeys.KEY_PROJECT, new ProjectObserver());
        OperationFactoryUtil.updateProjectList(configurator);
        OperationFactoryUtil.updateDatasourceList(configurator);
        return configurator;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
        OperationIO io = new OperationIO();
        // Only the error constraint from IOConstraint is registered here.
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) {
        // The debug check skips building the three property messages when debug logging is off.
        if (context.log().isDebugEnabled()) {
            outputPropertiesLog(context.log(), conf);
        }
        return new DeleteDatasourceOperation(conf, context);
    }

    private void outputPropertiesLog(LoggingContext log, OperationConfiguration conf) {
        log.debug(Messages.getString("DeleteDatasourceOperationFactory.msg.connection", conf.getValue(ParameterKeys.KEY_CONNECTION)));
        log.debug(Messages.getString("DeleteDatasourceOperationFactory.msg.project", conf.getValue(ParameterKeys.KEY_PROJECT)));
        log.debug(Messages.getString("DeleteDatasourceOperationFactory.msg.datasource", conf.getValue(ParameterKeys.KEY_DATASOURCE)));
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) {
        // Base name tableau_ds_delete. Schema editing and PSP support are both switched off for
        // this operation.
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName("tableau_ds_delete");
        meta.setLabel(Messages.getString("DeleteDatasourceOperationFactory.operation.label"));
        meta.setEditSchemaSupported(false);
        meta.setPSPSupported(false);
        return meta;
    }

    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }
}
