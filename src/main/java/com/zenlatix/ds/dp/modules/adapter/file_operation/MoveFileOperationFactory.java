/*
 * Registers the "move_file" operation. It supplies the label and base name, declares a source
 * path, a destination path and an overwrite option, declares the outputs, and builds a
 * MoveFileOperation from the stored configuration. The keys "FILE_PATH", "FILE_MOVE_PATH" and
 * "FILE_MOVE_OPTION" given to the configurator must match the keys createOperation reads back. The
 * operation is always created in pattern mode, so at run time the source path goes to
 * FileManager.mvRegex.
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

public class MoveFileOperationFactory implements OperationFactory {

    /**
     * Group id for the option parameter; addGroup registers it before the parameter that refers to
     * it is added.
     */
    private static final String KEY_OPTION_GROUP = "OPTION_GROUP";

    public static final String OPERATION_NAME = "move_file";

    @Override
	public String getOperationName() 
    {
        return OPERATION_NAME;
    }

    @Override
	public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("file.operation.move.label")); //$NON-NLS-1$
        meta.setBaseName("move"); //$NON-NLS-1$
        return meta;
    }

    @Override
	public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf,
                context);
        configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Messages.getString("file.operation.move.optiontab"))); //$NON-NLS-1$
        configurator.addSimpleParameter("FILE_PATH",
        		FileOperationComponentUtil.createFileMoveSrcPathConstraint());
        configurator.addSimpleParameter("FILE_MOVE_PATH",
        		FileOperationComponentUtil.createFileMovePathConstraint());
        // The three-argument form places the overwrite option under KEY_OPTION_GROUP, while the
        // two paths stay in the default group.
        configurator.addSimpleParameter(KEY_OPTION_GROUP, "FILE_MOVE_OPTION",
        		FileOperationComponentUtil.createFileMoveOptionConstraint());
        return configurator;
    }

    @Override
	public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // Outputs come from MoveFileOperation.getOutput, plus the shared error outputs that
        // IOConstraint.setErrorResult fills on failure.
        io.addOutput(MoveFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    @Override
	public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        String filePath = conf.getValue("FILE_PATH").toString();
        boolean isRegex = true;
        String movePath = conf.getValue("FILE_MOVE_PATH").toString();
        // Read as a boolean meaning "prohibit overwrite"; MoveFileOperation inverts it when
        // building its MoveOption.
        boolean isProhibitOverwrite = conf.getValue("FILE_MOVE_OPTION").toBoolean();

        // The connection is resolved from the source path before the destination is checked, so a
        // bad source is reported first.
        FileConnection con = FileAdapterUtil.getConnection(filePath, context,
                conf);
        // An empty destination is rejected here with a localized configuration error; a relative
        // one gets through and is then rejected by the MoveFileOperation constructor.
        if (movePath == null || "".equals(movePath)) { //$NON-NLS-1$
        	throw new InvalidPropertyConfigurationException(Messages.getString("MoveFileOperationFactory.message.target.move.path.is.not.specified")); //$NON-NLS-1$
        }
        return new MoveFileOperation(con, context, isRegex, movePath,
                isProhibitOverwrite);
    }

}
