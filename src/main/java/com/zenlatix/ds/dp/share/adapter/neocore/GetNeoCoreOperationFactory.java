/*
 * Registers the NeoCore get operation with the framework: its metadata, configuration form, output
 * description and operation instances. createOperationConfigurator lays out a get group containing
 * the resource, query type, xquery target, chunk mode, chunk size and a chunk note. It then adds
 * an ignore-invalid-characters group and the XML data parameters. Two observers switch the chunk
 * fields on and off when the query type or chunk mode changes. createOperation reads the
 * large-data choice from the configuration and passes it to GetNeoCoreOperation, whose getOutput
 * supplies the outputs declared in createOperationIO.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class GetNeoCoreOperationFactory extends GetDataOperationFactory {
    private static final String KEY_GET_GROUP = "GET_GROUP";
    private static final String KEY_IGNORE_INVALID_CHAR_GROUP = "IGNORE_INVALID_CHAR_GROUP";

    /**
     * Supplied by the constructor and forwarded only to the NeoCore resource parameter, which
     * limits the connection resources that can be chosen.
     */
    private final String connectionResourceNameRegex;

    public GetNeoCoreOperationFactory(String connectionResourceNameRegex) {
        
        this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Starts from the superclass metadata and overrides only the label and the base name.
        OperationMetaData metaData = super.getOperationMetaData(context);
        metaData.setLabel(Messages.getString("GetNeoCoreOperationFactory.2"));
        metaData.setBaseName("exec_query_xml");
        return metaData;
    }

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addGroup(new ParameterGroup(KEY_GET_GROUP, Messages.getString("GetNeoCoreOperationFactory.4")));
        // NeoCore resource parameter
        configurator.addResourceParameter(NeoServerResourceFactory.createNeoServerResourceParameter(connectionResourceNameRegex));

        // query command type parameter
        configurator.addSimpleParameter(NeoCoreAdapterUtil.createQueryTypeParameter());

        // xquery target parameter
        configurator.addSimpleParameter(NeoCoreAdapterUtil.createGetXQueryTargetParameter());

        // chunk fields
        configurator.addSimpleParameter(KEY_GET_GROUP, NeoCoreAdapterUtil.createChunkModeParameter(conf));
        configurator.addSimpleParameter(KEY_GET_GROUP, NeoCoreAdapterUtil.createChunkSizeParameter(conf));
        configurator.addInformationParameter(KEY_GET_GROUP, NeoCoreAdapterUtil.createChunkModeInfoParameter());

        // observer query command type, chunk fields
        configurator.setObserver(NeoCoreAdapterUtil.KEY_QUERY_COMMAND_TYPE, new QueryTypeObserver());
        configurator.setObserver(NeoCoreAdapterUtil.KEY_CHUNK_MODE, new ChunkModeObserver());

        // ignore invalid characters
        configurator.addGroup(new ParameterGroup(KEY_IGNORE_INVALID_CHAR_GROUP,Messages.getString("GetNeoCoreOperationFactory.5")));
        // GetNeoCoreOperation.execute reads this choice through isIgnoreInvalidCharSelected when
        // it builds its XmlBuilder.
        configurator.addSimpleParameter(KEY_IGNORE_INVALID_CHAR_GROUP, XmlFrameworkConstraints.createIgnoreInvalidCharParameter());
        XmlFrameworkConstraints.addXmlDataParameter(configurator);

        return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // The outputs come from GetNeoCoreOperation.getOutput so that both classes declare the
        // same pair; an error constraint is added after them.
        io.addOutput(GetNeoCoreOperation.getOutput());

        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Runs when the query type changes and recomputes the enabled state of both chunk fields.
     */
    private class QueryTypeObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter chunkModeParam = (SimpleParameter) configurator.getParameter(NeoCoreAdapterUtil.KEY_CHUNK_MODE);
            SimpleParameter chunkSizeParam = (SimpleParameter) configurator.getParameter(NeoCoreAdapterUtil.KEY_CHUNK_SIZE);
            SimpleParameter queryTypeParam = (SimpleParameter) parameter;

            String value = queryTypeParam.getCurrentValue();
            // getQueryType throws IllegalArgumentException for any value that is not one of the
            // four query items.
            int queryType = NeoCoreAdapterUtil.getQueryType(value);
            // chunk fields are only available for the normal query (4)
            chunkModeParam.getConstraint().setEnabled(queryType == 4);
            // Chunk size is enabled only for a normal query whose chunk mode's current value
            // differs from the chunk-false label. For example, Query with chunk mode at that label
            // disables the size, and Tree disables both fields whatever the mode.
            chunkSizeParam.getConstraint().setEnabled(!chunkModeParam.getCurrentValue().equals(NeoCoreConstants.getChunkFieldFalseLabel()) && (queryType == 4));
            // Returns the keys of both parameters whose state may have changed.
            return new String[] { NeoCoreAdapterUtil.KEY_CHUNK_MODE, NeoCoreAdapterUtil.KEY_CHUNK_SIZE };
        }
    }

    /**
     * Runs when the chunk mode changes and updates only the chunk size field.
     */
    private class ChunkModeObserver implements ParameterObserver {
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            SimpleParameter chunkModeParam = (SimpleParameter) parameter;

            String value = chunkModeParam.getCurrentValue();
            // A null current value returns null and leaves chunk size as it was.
            if (value == null)
                return null;

            SimpleParameter chunkSizeParam = (SimpleParameter) configurator.getParameter(NeoCoreAdapterUtil.KEY_CHUNK_SIZE);
            // The mode's own enabled state is checked first, so while a non-query type has
            // disabled the mode, chunk size also stays disabled.
            chunkSizeParam.getConstraint().setEnabled(chunkModeParam.getConstraint().isEnabled() && !value.equals(NeoCoreConstants.getChunkFieldFalseLabel()));
            return new String[] { NeoCoreAdapterUtil.KEY_CHUNK_SIZE };
        }
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // The large-data flag is fixed at creation time; execute reads ignore-invalid-char again
        // on each call.
        return new GetNeoCoreOperation(context, conf, XmlFrameworkConstraints.isLargeDataSelected(conf, context));
    }
}
