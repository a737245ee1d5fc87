/*
 * Registers the "delete_file" operation. The configurator declares the target path and, in an
 * option group, the remove option and the missing-path error option. The IO declares the success
 * and delete count outputs plus the shared error outputs. createOperation reads the same keys,
 * resolves a FileConnection from the path and builds DeleteFileOperation with pattern matching
 * fixed on. Changing a parameter key therefore requires updating both the configurator and the
 * private readers.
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

public class DeleteFileOperationFactory implements OperationFactory {

    /**
     * Option parameter group
     */
    private static final String KEY_OPTION_GROUP = "OPTION_GROUP";
    /** Operration name */
    public static final String OPERATION_NAME = "delete_file";
    public static final String IS_EXIST_ON_ERROR = "IS_EXIST_ON_ERROR";
    
    /**
     * コンストラクタ
     */
    public DeleteFileOperationFactory() {
        super();
    }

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
        meta.setLabel(Messages.getString("file.operation.delete.label"));
        meta.setBaseName("delete");
        
        return meta;
    }

    /**
     * {@inheritDoc}
     */
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addSimpleParameter("FILE_PATH", FileOperationComponentUtil
                .createFilePathConstraint());

        configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Messages
                .getString("file.operation.delete.optiontab")));

        configurator.addSimpleParameter(KEY_OPTION_GROUP,
                "FILE_REMOVE_OPTION",
                FileOperationComponentUtil
                        .createFileRemoveOptionConstraint());

        configurator.addSimpleParameter(KEY_OPTION_GROUP,
                "EXIST_ON_ERROR",
                FileOperationComponentUtil
                        .createNotExistDirectoryFileOnErrorConstraint());
        
        return configurator;
    }

    /**
     * {@inheritDoc}
     */
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {

        OperationIO io = new OperationIO();
        // DeleteFileOperation's own getOutput is used here, so the delete count appears among the
        // outputs.
        io.addOutput(DeleteFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    /**
     * {@inheritDoc}
     */
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {

        String filePath = conf.getValue("FILE_PATH").toString();
        // Fixed at true, so deletion always goes through the pattern-based removal and reports the
        // match count.
        boolean isRegex = true;

        FileConnection con = FileAdapterUtil.getConnection(filePath, context, conf);

        // Argument order must match the constructor: the pattern flag, then the empty-directory
        // check, then the missing-path error flag.
        return new DeleteFileOperation(con, context, isRegex,
                isCheckingExistFile(conf), isExistOnError(conf));
    }

    private boolean isExistOnError(OperationConfiguration conf) {
        // true is passed as the fallback, so a configuration without this value treats a missing
        // path as an error.
        return conf.getValue("EXIST_ON_ERROR")
            .toBoolean(true);
    }

    private boolean isCheckingExistFile(OperationConfiguration conf) {
        // Read without a fallback. When true, the operation refuses to delete a directory that is
        // not empty.
        return conf.getValue("FILE_REMOVE_OPTION")
                .toBoolean();
    }
}
