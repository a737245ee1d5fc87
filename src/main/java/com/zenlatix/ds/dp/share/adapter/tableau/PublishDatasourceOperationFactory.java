/*
 * Describes the publish operation to the framework: it builds the configurator with connection,
 * file path, project, datasource name and overwrite parameters, an observer on CONNECTION and an
 * initial project list, declares only an error constraint for input and output, and creates
 * PublishDatasourceOperation instances, logging the configuration at debug level first. The file
 * path parameter carries a verifier running the same checks as the operation plus a
 * VariablePathAcceptor. The regex given to the constructor is used only for the connection
 * resource parameter.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.DirectoryPathVerifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.EmptyPathVerifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.NonDataSourceExtensionVerifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.VariablePathAcceptor;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.Verifier;
import com.zenlatix.ds.dp.share.adapter.tableau.verifier.VerifierExecutor;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.util.Arrays;

public class PublishDatasourceOperationFactory implements OperationFactory {
    /*
     * Invariant
     *   connectionResourceNameRegex:
     *     The resource name regex for the connection parameter of this operation.
     */
    public static final String OPERATION_NAME = "publish_datasource";

    private final String connectionResourceNameRegex;

    public PublishDatasourceOperationFactory(String connectionResourceNameRegex) {
        this.connectionResourceNameRegex = connectionResourceNameRegex;
    }

    /**
     * All parameters are added before the CONNECTION observer is attached and before
     * updateProjectList runs, so both work on the fully built configurator.
     */
    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);
        configurator.addResourceParameter(ParameterBuilder.createResourceParameter(connectionResourceNameRegex));
        configurator.addSimpleParameter(createFilePathParameter(context));
        configurator.addSimpleParameter(ParameterBuilder.createProjectParameter());
        configurator.addSimpleParameter(createDatasourceNameParameter());
        configurator.addSimpleParameter(createOverwriteParameter());

        configurator.setObserver("CONNECTION", new ConnectionObserver());

        OperationFactoryUtil.updateProjectList(configurator);
        return configurator;
    }

    private SimpleParameter createFilePathParameter(OperationContext context) {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("PublishDatasourceOperationFactory.prop.file.label")); //$NON-NLS-1$
        constraint.setShortcut("P"); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("PublishDatasourceOperationFactory.prop.file.desc")); //$NON-NLS-1$
        // Offers every FileExtension constant by name, as produced by createFileExtensions.
        constraint.setFileExtensions(createFileExtensions());
        constraint.setFileDescription(Messages.getString("PublishDatasourceOperationFactory.prop.file.file.desc",
                FileExtension.getDatasourceFileExtensionsForMessage())); //$NON-NLS-1$
        SimpleParameter parameter = new SimpleParameter("FILE_PATH", constraint); //$NON-NLS-1$
        // The verifier looks up the FileManager proxy from the captured context each time it runs
        // rather than once at construction.
        parameter.setVerifier((path, configurator) ->
                verifyDatasourceFile(path, context.getProxy(FileManager.class))
        );
        return parameter;
    }

    /**
     * Maps each FileExtension constant to its enum name in declaration order, so adding a constant
     * adds a selectable extension here.
     */
    private String[] createFileExtensions() {
        return Arrays.stream(FileExtension.values())
                .map(Enum::name)
                .toArray(String[]::new);
    }

    /**
     * The same checks as PublishDatasourceOperation uses at run time, with VariablePathAcceptor
     * placed after the empty-path check and before the extension and directory checks.
     */
    private void verifyDatasourceFile(String path, FileManager fileManager) throws Exception {
        VerifierExecutor.execute(new Verifier[]{
                new EmptyPathVerifier(path),
                new VariablePathAcceptor(path),
                new NonDataSourceExtensionVerifier(path),
                new DirectoryPathVerifier(path, fileManager)
        });
    }

    /**
     * Marked required, but PublishDatasourceOperation also rejects an empty name itself at run
     * time.
     */
    private SimpleParameter createDatasourceNameParameter() {
        Fillin constraint = new Fillin();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("PublishDatasourceOperationFactory.prop.datasource.name.label")); //$NON-NLS-1$
        constraint.setShortcut("D"); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("PublishDatasourceOperationFactory.prop.datasource.name.desc")); //$NON-NLS-1$
        return new SimpleParameter("DATASOURCE_NAME", constraint); //$NON-NLS-1$
    }

    /**
     * Unlike the other simple parameters this one is not marked required; execute and the debug
     * log both read it through toBoolean.
     */
    private SimpleParameter createOverwriteParameter() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("PublishDatasourceOperationFactory.prop.overwrite.label")); //$NON-NLS-1$
        constraint.setShortcut("W"); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("PublishDatasourceOperationFactory.prop.overwrite.desc")); //$NON-NLS-1$
        return new SimpleParameter("OVERWRITE", constraint); //$NON-NLS-1$
    }

    /**
     * Only the error constraint from IOConstraint is declared; the operation's execute returns an
     * empty map.
     */
    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
        OperationIO io = new OperationIO();
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * The property dump is built only when debug is enabled; the FileManager proxy is looked up in
     * the operation's constructor.
     */
    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        if (context.log().isDebugEnabled()) {
            outputPropertiesLog(context.log(), conf);
        }

        return new PublishDatasourceOperation(conf, context);
    }

    /**
     * OVERWRITE is logged after toBoolean, the same conversion execute applies, while the other
     * values are logged as returned by getValue.
     */
    private void outputPropertiesLog(LoggingContext log, OperationConfiguration conf) {
        log.debug(Messages.getString("PublishDatasourceOperationFactory.msg.connection",
                conf.getValue("CONNECTION")));
        log.debug(Messages.getString("PublishDatasourceOperationFactory.msg.file.path",
                conf.getValue("FILE_PATH")));
        log.debug(Messages.getString("PublishDatasourceOperationFactory.msg.project",
                conf.getValue("PROJECT")));
        log.debug(Messages.getString("PublishDatasourceOperationFactory.msg.datasource",
                conf.getValue("DATASOURCE_NAME")));
        log.debug(Messages.getString("PublishDatasourceOperationFactory.msg.overwrite",
                conf.getValue("OVERWRITE").toBoolean()));
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) {
        // Schema editing and PSP are both declared unsupported for this operation.
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setBaseName("tableau_ds_publish"); //$NON-NLS-1$
        meta.setLabel(Messages.getString("PublishDatasourceOperationFactory.operation.label")); //$NON-NLS-1$

        meta.setEditSchemaSupported(false);
        meta.setPSPSupported(false);
        return meta;
    }

    /**
     * Returns the same constant exposed publicly as OPERATION_NAME.
     */
    @Override
    public String getOperationName() {
        return OPERATION_NAME;
    }
}
