/*
 * Builds the delete operation for a Dynamics CRM resource on top of the shared Dynamics CRM
 * factory base. The configurator adds an option group with a skip-error parameter and the XML data
 * parameter. The IO declares main input and output built from the schema definition, plus count,
 * delete-count and error outputs. createOperation fills a DynamicsCrmContext from the
 * configuration and passes it with the resolved resource to DeleteEntityOperation.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class DeleteEntityOperationFactory extends AbstractDynamicsCrmOperationFactory {

    public DeleteEntityOperationFactory(String resourceNameRegex) {
        // The operation kind is fixed to DELETE here, so instances differ only in the resource
        // name pattern they are given.
        super(OperationKind.DELETE, resourceNameRegex);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) {
        // Delegates unchanged and adds nothing to the base metadata.
        return super.getOperationMetaData(context);
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
        OperationConfigurator configurator = super.createOperationConfigurator(conf, context);

        // The skip-error parameter is registered under the option group's key, so the group is
        // added to the configurator first.
        ParameterGroup option = PropertyConstraints.createOptionGroup();
        configurator.addGroup(option);
        SimpleParameter param = PropertyConstraints.createSkipErrorParameter();
        configurator.addSimpleParameter(option.getKey(), param);
        XmlFrameworkConstraints.addXmlDataParameter(configurator);
        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
        OperationIO io = new OperationIO();

        // Input and output main data come from one builder over the same schema definition, so
        // both sides share its column layout.
        DeleteMainDataBuilder mainDataIO = new DeleteMainDataBuilder(createSchemaDefinition(conf));
        io.addInput(mainDataIO.buildInputMainData());
        io.addOutput(mainDataIO.buildOutputMainData());

        // Besides the main data, the output also carries a count and a delete count, and the error
        // constraint is then added to io directly.
        io.addOutput(IOConstraint.createCountOutputConstraint());
        io.addOutput(IOConstraint.createDeleteCountConstraint());
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        DynamicsCrmResource mainResource = PropertyConstraints.getCrmResource(conf, context);
        // The context returned here is filled by the setters below before the operation is built,
        // since DeleteEntityOperation receives it as it stands.
        DynamicsCrmContext crmCtx = getCrmContext(conf, context);
        crmCtx.setResourcePath(PropertyConstraints.getResourcePath(conf));
        // Runtime uses createValidSchemaDefinition, whereas createOperationIO builds its schema
        // with createSchemaDefinition.
        crmCtx.setSchemaDefinition(createValidSchemaDefinition(conf));
        crmCtx.setSkipError(PropertyConstraints.isSkipError(conf));
        // Unlike the other settings, the large-data flag is read from both the configuration and
        // the context.
        crmCtx.setLargeData(XmlFrameworkConstraints.isLargeDataSelected(conf, context));
        return new DeleteEntityOperation(mainResource, crmCtx);
    }
}
