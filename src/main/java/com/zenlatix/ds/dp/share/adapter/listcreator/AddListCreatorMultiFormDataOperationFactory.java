/*
 * Provides the multiform_add_data operation: it describes the operation to the framework, builds
 * its configuration screen, declares its input and output, and creates
 * AddListCreatorMultiFormDataOperation instances. The configurator comes from a nested builder
 * that drops the form-directory requirement and the print-bin choices, and a table-data section is
 * then added to it. The input schema is generated from the item names in the ITEMS configuration
 * table. The output is a count constraint plus the shared error constraint.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class AddListCreatorMultiFormDataOperationFactory extends PutDataOperationFactory {

    public static final String OPERATION_NAME = "multiform_add_data";

    /**
     * Passed unchanged to every configurator builder this factory creates.
     */
    private final String resourceNameRegex;

    /**
     * The regex is stored as given, with no check for null.
     */
    public AddListCreatorMultiFormDataOperationFactory(final String nameRegex) {
        this.resourceNameRegex = nameRegex;
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }

    /**
     * Starts from the parent's metadata and overrides only the label, the base name and the two
     * support flags.
     */
    @Override
    public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
        OperationMetaData metaData = super.getOperationMetaData(context);
        metaData.setLabel(Messages.getString("AddListCreatorMultiFormDataOperationFactory.label.operation"));//$NON-NLS-1$
        metaData.setBaseName("listcreator_multiform_add_data"); //$NON-NLS-1$
        // listcreator does not use schema configuration
        metaData.setEditSchemaSupported(false);
        // listcreator does not need PSP
        metaData.setPSPSupported(false);
        return metaData;
    }

    /**
     * The order matters: the builder adds the form-information parameters first, and the
     * table-data section is then added to the configurator the builder holds. That configurator is
     * fetched again from the builder for the return value.
     */
    public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf,
            final OperationContext context) throws Exception {
        // ------------------------------------------------------------
        // create builder
        // ------------------------------------------------------------
        OperationConfiguratorBuilder configuratorBuilder = new AddMultiFormOperationConfiguratorBuilder(conf, context,
                resourceNameRegex);
        configuratorBuilder.addFormInfoParams();
        OperationConfigurator configuration = configuratorBuilder.getOperationConfigurator();
        // ------------------------------------------------------------
        // add TABLE_DATA section
        // ------------------------------------------------------------
        XmlFrameworkConstraints.addTableDataParameter(configuration);

        return configuratorBuilder.getOperationConfigurator();
    }

    /**
     * One input constraint, one output constraint, and the shared error constraint added by
     * IOConstraint.
     */
    public OperationIO createOperationIO(final OperationConfiguration conf, final OperationContext context)
            throws Exception {
        OperationIO io = new OperationIO();
        io.addInput(getInput(conf));
        io.addOutput(getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Each ITEMS row supplies its ITEM value as a string, in row order; rows A and B give the
     * array {"A", "B"}, and an empty table gives a zero-length array for the schema.
     */
    private static InputValueConstraint[] getInput(final OperationConfiguration conf) throws Exception {
        XMLInput input = IOConstraint.createXmlInputConstraint();
        // ------------------------------------------------------------
        // get items part from configuration
        // ------------------------------------------------------------
        Configuration.Table format = conf.getTable("ITEMS");
        String[] itemNames = new String[format.getRowCount()];
        int length = itemNames.length;
        for (int i = 0; i < length; i++) {
            itemNames[i] = format.getValue(i, "ITEM").toString();
        }
        // ------------------------------------------------------------
        // create schema
        // ------------------------------------------------------------
        input.setSchema(ListCreatorIOUtil.createInXMLSchema(itemNames));
        return new InputValueConstraint[] { input };
    }

    /**
     * The single output is the count value that execute puts in its result map.
     */
    private static OutputValueConstraint[] getOutput() {
        return new OutputValueConstraint[] { IOConstraint.createCountOutputConstraint() };
    }

    /**
     * A new operation is made for each call, and its constructor checks both arguments.
     */
    public Operation createOperation(final OperationConfiguration conf, final OperationContext context)
            throws Exception {
        return new AddListCreatorMultiFormDataOperation(conf, context);
    }

    /**
     * Configurator builder for adding data: no form directory path required and no printbin items.
     */
    private static class AddMultiFormOperationConfiguratorBuilder extends OperationConfiguratorBuilder {

        private AddMultiFormOperationConfiguratorBuilder(final OperationConfiguration conf,
                final OperationContext context, final String resourceNameRegex) {
            super(conf, context, resourceNameRegex);
        }

        /**
         * Returning false means this builder does not require the form directory path parameter.
         */
        @Override
        boolean getFormDirectryPathParameterRequired() {
            return false;
        }

        /**
         * An empty array leaves no print-bin choices on the configuration screen.
         */
        @Override
        Item[] getPrintbinItems() {
            return new Item[0];
        }

    }
}
