/*
 * Registers the make_directory operation: its label and base name, the settings a user fills in,
 * the declared outputs and, at run time, a MakeDirectoryOperation. The file connection is resolved
 * from DIRECTORY_DESTINATION_PATH, and the same FileOperationContext goes to the operation, so it
 * reads the name, parent-creation and existing-directory settings from one configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * A component that creates a directory with the configured name in the configured destination directory. However, if it already exists
 * and MKDIR_EXIST_ON_ERROR is configured, an error will occur.
 */
public class MakeDirectoryOperationFactory implements OperationFactory {

    public static final String OPERATION_NAME = "make_directory"; //$NON-NLS-1$

    /**
     * Key of the option group; the same string both creates the group and places
     * MKDIR_EXIST_ON_ERROR inside it.
     */
    private static final String KEY_MAKE_DIRECTORY_OPTION_GROUP = "MAKE_DIRECTORY_OPTION_GROUP"; //$NON-NLS-1$

    public String getOperationName() {
        return OPERATION_NAME;
    }

    public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
        final OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("file.operation.make.label")); //$NON-NLS-1$
        meta.setBaseName("mkdir"); //$NON-NLS-1$
        return meta;
    }

    public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final OperationConfigurator configurator = new OperationConfigurator(conf, context);
        configurator.addSimpleParameter("DIRECTORY_NAME", FileOperationComponentUtil.createDirectoryNameConstraint()); //$NON-NLS-1$
        configurator.addSimpleParameter("DIRECTORY_DESTINATION_PATH", FileOperationComponentUtil.createDirectoryDestinationPathConstraint()); //$NON-NLS-1$
        configurator.addSimpleParameter("CREATE_PARENT_DIRECTORY", FileOperationComponentUtil.createParentDirectoryConstraint()); //$NON-NLS-1$

        // The group is added before the parameter that refers to it by key.
        configurator.addGroup(new ParameterGroup(KEY_MAKE_DIRECTORY_OPTION_GROUP, Messages.getString("make.option.group.name"))); //$NON-NLS-1$
        // This setting is the only one in the option group; the other three are top-level
        // parameters.
        configurator.addSimpleParameter(KEY_MAKE_DIRECTORY_OPTION_GROUP, "MKDIR_EXIST_ON_ERROR", FileOperationComponentUtil.createExistsDirectoryOnErrorConstraint()); //$NON-NLS-1$

        return configurator;
    }

    public OperationIO createOperationIO(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final OperationIO io = new OperationIO();
        // MakeDirectoryOperation declares no getOutput of its own, so this calls the static method
        // it inherits.
        io.addOutput(MakeDirectoryOperation.getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final FileOperationContext foContext = FileOperationContext.newInstance(context, conf);

        // Unlike the list factory, the connection here comes from the destination path, the
        // directory the new one is created under.
        final String path = foContext.getDirectoryDestinationPath();
        final FileConnection con = FileAdapterUtil.getConnection(path, context, conf);
        return new MakeDirectoryOperation(con, context, foContext);
    }

}
