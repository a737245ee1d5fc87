/*
 * Describes one pluggable operation to the host framework: its name and display metadata, the
 * parameters a user fills in, the outputs it produces, and the operation object that does the
 * work. The framework calls these methods; none keeps state between calls, and each builds its
 * objects anew from the configuration and context passed in. The private helpers build one
 * parameter each, plus the XML schema for the main output.
 */
package com.zenlatix.ds.dp.share.adapter.amazon.redshift;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class ExecuteCopyCommandOperationFactory implements OperationFactory {

    @Override
    public String getOperationName() {
        return "exec_copy_command";
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData opmd = new OperationMetaData(this, context);
        opmd.setLabel(Messages.getString(
                "ExecuteCopyCommandOperationFactory.ExecCopyCommand"));
        opmd.setBaseName("exec_copy_command");
        // Schema editing and PSP are both switched off for this operation, so the metadata reports
        // neither as supported.
        opmd.setEditSchemaSupported(false);
        opmd.setPSPSupported(false);

        return opmd;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator config = new OperationConfigurator(conf, context);
        // Parameters are added in a fixed order: connection resource, command text and commit
        // flag, then the shared table data parameter from the XML framework.
        config.addResourceParameter(createResourceConstraint());
        config.addSimpleParameter(createCopyCommandParameter());
        config.addSimpleParameter(createIsCommandSuccessCommit());
        XmlFrameworkConstraints.addTableDataParameter(config);

        return config;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO io = new OperationIO();

        // The main_data output carries a schema built from the output schema enum, so its columns
        // follow that enum's declaration order.
        XMLOutput mainData = new XMLOutput("main_data");
        mainData.setSchema(createOutputXmlSchema());
        io.addOutput(mainData);

        io.addOutput(new IntegerOutput("copy_count"));
        io.addOutput(new IntegerOutput("copy_query_id"));
        io.addOutput(new StringOutput("has_error_data"));
        io.addOutput(new IntegerOutput("error_data_count"));
        io.addOutput(new StringOutput("command_message"));

        // The error constraint is added only after every other output has been registered.
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        // Configuration and context pass straight through, and each call yields a new operation
        // instance.
        ExecuteCopyCommandOperation op = new ExecuteCopyCommandOperation(conf,
                context);
        return op;
    }

    private static ResourceParameter createResourceConstraint() {

        ResourceConstraint rc = new ResourceConstraint();
        // Each .* may also match nothing, so a name such as
        // amazon_redshift_adapter:load_connection fits the pattern, as does one with extra text
        // before _adapter or before _connection.
        rc.setResourceNameRegex("amazon_redshift.*_adapter:.*_connection");
        rc.setLabel(Messages.getString(
                "ExecuteCopyCommandOperationFactory.Resource"));
        // Marked required, so a connection has to be chosen for the operation to be configured.
        rc.setRequired(true);
        rc.setShortcut("o");
        rc.setDescription(Messages.getString(
                "ExecuteCopyCommandOperationFactory.Resource.Description"));

        return new ResourceParameter("RESOURCE", rc);
    }

    private static SimpleParameter createCopyCommandParameter() {

        // A multi-line field holds the full command text, which is also required.
        MultipleLineFillin mlf = new MultipleLineFillin();
        mlf.setLabel(Messages.getString(
                "ExecuteCopyCommandOperationFactory.CopyCommand"));
        mlf.setRequired(true);
        mlf.setShortcut("p");
        mlf.setDescription(Messages.getString(
                "ExecuteCopyCommandOperationFactory.CopyCommand.Description"));

        return new SimpleParameter("COPY_COMMAND", mlf);
    }

    private static SimpleParameter createIsCommandSuccessCommit() {

        CheckBox is = new CheckBox();
        is.setLabel(Messages.getString(
                "ExecuteCopyCommandOperationFactory.CommandSuccessCommit"));
        is.setShortcut("c");
        // The initial value is the string "false", so the box starts unchecked unless the user
        // ticks it.
        is.setInitialValue(Boolean.FALSE.toString());
        is.setDescription(Messages.getString(
                "ExecuteCopyCommandOperationFactory.CommandSuccessCommit.Description"));

        return new SimpleParameter("COMMAND_SUCCESS_COMMIT", is);
    }

    /**
     * Builds the schema by walking every enum constant in declaration order and adding one column
     * per constant, typed by its column type. For example, a constant with type 2 becomes an int
     * column, and one with any other value becomes a string column.
     */
    private static String createOutputXmlSchema() {
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();

        for (Constant.Operation.ExecuteCopyCommandOutputSchema ops : Constant.Operation.ExecuteCopyCommandOutputSchema
                .values()) {
            // column type 2 denotes an integer column
            if (2 == ops.getColumnType()) {
                schemaGenerator.addIntColumn(ops.getSchemaName());
            } else {
                schemaGenerator.addStringColumn(ops.getSchemaName());
            }
        }
        // Returns the generated schema as XML text, ready to attach to the main_data output.
        return schemaGenerator.generateXMLSchema();
    }
}
