/*
 * Gives the framework the three parts of the get operation: the configuration parameters, the
 * declared outputs and the runnable operation. createOperationConfigurator adds the metadata
 * cache, a query group holding the filter, and the XML data parameter to the base configurator.
 * createOperationIO declares a main XML output whose schema comes from the configuration, plus a
 * count output and the error outputs. createOperation reads the same configuration into a context,
 * a query and a metadata string, and hands them to GetEntityOperation.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * Dynamics 365 アダプターの get エンティティー操作に関する操作ファクトリークラスです。
 *
 */
public class GetEntityOperationFactory extends AbstractDynamicsCrmOperationFactory {
    /**
     * リソースパスの正規表現を指定してインスタンスを作成します。
     *
     * @param resourceNameRegex リソースパスの正規表現
     */
    public GetEntityOperationFactory(String resourceNameRegex) {
        // Registers this factory under the GET kind with the resource path pattern it was given.
        super(OperationKind.GET, resourceNameRegex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
        OperationConfigurator configurator = super.createOperationConfigurator(conf, context);

        configurator.addSimpleParameter(PropertyConstraints.createMetadataCacheParameter());

        ParameterGroup queryGroup = PropertyConstraints.createQueryGroup();
        configurator.addGroup(queryGroup);

        SimpleParameter param = PropertyConstraints.createQueryFilterParameter();
        // The filter is added under the query group's key, so the group has to be registered
        // before it.
        configurator.addSimpleParameter(queryGroup.getKey(), param);

        XmlFrameworkConstraints.addXmlDataParameter(configurator);

        return configurator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
        OperationIO io = new OperationIO();

        XMLOutput mainData = IOConstraint.createXmlOutputConstraint();
        // The main_data schema is derived from the configured entity schema, so it matches what
        // the operation writes.
        String schema = createEntitySetXmlSchema(conf, context);
        mainData.setSchema(schema);
        io.addOutput(mainData);
        io.addOutput(IOConstraint.createCountOutputConstraint());
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        DynamicsCrmResource mainResource = PropertyConstraints.getCrmResource(conf, context);
        DynamicsCrmContext crmCtx = getCrmContext(conf, context);
        crmCtx.setResourcePath(PropertyConstraints.getResourcePath(conf));
        // The schema definition is stored on the context first, because the query below reads it
        // back from the context.
        crmCtx.setSchemaDefinition(createValidSchemaDefinition(conf));
        // This is the metadata string that OperationKind.GET stored when the field definition was
        // loaded.
        String serializedMetadata = PropertyConstraints.getMetadataCache(conf);
        EntityQuery query = new EntityQuery(crmCtx.getSchemaDefinition(),
                PropertyConstraints.getQueryFilter(conf));
        // Read here at creation time and used by the operation when it builds its XML output.
        crmCtx.setLargeData(XmlFrameworkConstraints.isLargeDataSelected(conf, context));

        return new GetEntityOperation(mainResource, crmCtx, serializedMetadata, query);
    }
}
