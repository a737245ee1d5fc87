/*
 * Describes the delete-document operation to the framework and builds it. The metadata gives its
 * label and base name. The configurator offers a delete-option group holding the connection
 * parameter and the unsearchable-immediately checkbox. The IO declares a single string input
 * column "key", plus count and error outputs. Those parameter keys and that input column are what
 * DeleteDocumentOperation and DeleteDocumentExecutor read, so changes here must stay matched
 * there.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;

/**
 * Implementation of factory of "delete document operation"
 */
public class DeleteDocumentOperationFactory implements OperationFactory {
    /**
     * {@inheritDoc}
     */
    @Override
    public String getOperationName() {
        // Shares this name constant with the rest of the adapter.
        return Constants.Operation.OPERATION_NAME_DELETE_DOCUMENT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData md = new OperationMetaData(this, context);
        md.setLabel(Messages.getString("DeleteDocumentOperationFactory.operation.label"));
        md.setDescription(Messages.getString("DeleteDocumentOperationFactory.operation.desc"));
        md.setBaseName("sedue_delete_document");
        // The input schema is fixed to the single "key" column by addInputValueConstraint.
        md.setEditSchemaSupported(false);
        md.setPSPSupported(true);
        return md;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,
                                                             OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        // The group is registered before the checkbox that names its key.
        configurator.addGroup(new ParameterGroup(Constants.Operation.GROUP_KEY_DELETE_OPTION,
                Messages.getString("DeleteDocumentOperationFactory.group.delete.option.label")));
        OperationFactoryUtil.addResourceParameter(configurator);
        addUnsearchableImmediatelyParameter(Constants.Operation.GROUP_KEY_DELETE_OPTION, configurator);
        return configurator;
    }

    /**
     * The checkbox value is stored under KEY_UNSEARCHABLE_IMMEDIATELY, which
     * DeleteDocumentOperation reads with toBoolean.
     */
    private static void addUnsearchableImmediatelyParameter(String groupKey, OperationConfigurator configurator) {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("DeleteDocumentOperationFactory.param.unsearchable.immediately.label"));
        constraint.setShortcut("M");
        constraint.setDescription(Messages.getString("DeleteDocumentOperationFactory.param.unsearchable.immediately.desc"));
        configurator.addSimpleParameter(groupKey, Constants.Operation.KEY_UNSEARCHABLE_IMMEDIATELY, constraint);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf,
                                         OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        addInputValueConstraint(io, conf);
        OperationFactoryUtil.addOutputValueConstraint(io);
        return io;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Operation createOperation(OperationConfiguration conf,
                                     OperationContext context) throws Exception {
        // Each call creates a new operation bound to the given configuration and context.
        return new DeleteDocumentOperation(conf, context);
    }

    /**
     * Adds input value constraint
     */
    private static void addInputValueConstraint(OperationIO io, OperationConfiguration conf) {
        XMLInput input = IOConstraint.createXmlInputConstraint();

        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        // The executor reads this as column 0 and rejects a null or empty value.
        schemaGenerator.addStringColumn("key");

        input.setSchema(schemaGenerator.generateXMLSchema());

        io.addInput(input);
    }
}
