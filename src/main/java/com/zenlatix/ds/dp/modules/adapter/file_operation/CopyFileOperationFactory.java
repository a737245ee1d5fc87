/*
 * Registers the "copy_file" operation. The metadata gives its label and base name, and the
 * configurator declares a source path, a copy destination and an overwrite option inside an option
 * group. The IO declares the copy result outputs plus the shared error outputs. createOperation
 * reads the same three parameter keys that the configurator declares, so a key renamed in one
 * method must also be renamed in the other. A FileConnection is resolved from the source path
 * before the destination is checked, and both are handed to CopyFileOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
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

public class CopyFileOperationFactory implements OperationFactory {

    /**
     * Option parameter group
     */
    private static final String KEY_OPTION_GROUP = "OPTION_GROUP";
    /** Operration name */
    public static final String OPERATION_NAME = "copy_file";

    /**
     * {@inheritDoc}
     */
    public String getOperationName() {
        return OPERATION_NAME;
    }

    /**
     * {@inheritDoc}
     */
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {

        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("file.operation.copy.label"));
        meta.setBaseName("copy");
        
        return meta;
    }

    /**
     * {@inheritDoc}
     */
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        // The group must be added before any parameter that names it as its group key.
        configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Messages
                .getString("file.operation.copy.optiontab")));

        // Added without a group key, so the source and destination parameters appear outside the
        // option group.
        configurator.addSimpleParameter("FILE_PATH",
                FileOperationComponentUtil
                        .createFileCopySrcPathConstraint());

        configurator.addSimpleParameter("FILE_COPY_PATH",
                FileOperationComponentUtil.createFileCopyPathConstraint());

        configurator.addSimpleParameter(KEY_OPTION_GROUP,
                "FILE_COPY_OPTION",
                FileOperationComponentUtil
                        .createFileCopyOptionConstraint());

        return configurator;
    }

    /**
     * {@inheritDoc}
     */
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {

        OperationIO io = new OperationIO();

        io.addOutput(CopyFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    /**
     * {@inheritDoc}
     */
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {

        String filePath = conf.getValue("FILE_PATH")
                .toString();
        // Fixed at true, so the source path is always handed to the operation as a pattern rather
        // than a literal name.
        boolean isRegex = true;
        String copyPath = conf.getValue("FILE_COPY_PATH").toString();
        // The value comes from the FILE_COPY_OPTION setting and is passed through unchanged as the
        // prohibit-overwrite flag.
        boolean isProhibitOverwrite = conf.getValue(
                "FILE_COPY_OPTION").toBoolean();
        
        // Resolved before the destination check, so a bad source path fails here first even when
        // the destination is also blank.
        FileConnection con = FileAdapterUtil.getConnection(filePath, context, conf);
        
        // An empty destination is rejected when the operation is created, before anything runs.
        if (copyPath == null || "".equals(copyPath)) {
            throw new InvalidPropertyConfigurationException(Messages.getString("CopyFileOperationFactory.message.target.copy.path.is.not.specified")); //$NON-NLS-1$
        }

        return new CopyFileOperation(con, context, isRegex, copyPath,
                isProhibitOverwrite);
    }

}
