/*
 * Registers the "decompress_file" operation and shapes its settings around the zip library in use.
 * When the compatibility flag from AdapterPropertiesUtil is on, the configurator offers only the
 * archive path, the target path and the overwrite option. Otherwise it also offers a file name
 * charset in the option group and a password in a separate decryption group. createOperation
 * checks only the two paths and passes the whole configuration to DecompressFileOperation. That
 * operation reads the remaining keys itself and makes the same flag check at execution time.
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

public class DecompressFileOperationFactory implements OperationFactory {

    /**
     * Option parameter group
     */
    private static final String KEY_OPTION_GROUP = "OPTION_GROUP";
    /**
     * Key of the tab that holds the password parameter. This tab is created only when the
     * compatibility flag is off.
     */
    private static final String KEY_DECRYPTION_GROUP = "DECRYPTION_GROUP";

    /** Operration name */
    public static final String OPERATION_NAME = "decompress_file";

    /**
     * コンストラクタ
     */
    public DecompressFileOperationFactory() {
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
        meta.setLabel(Messages.getString("file.operation.unzip.label"));
        meta.setBaseName("unzip");
        
        return meta;
    }

    /**
     * {@inheritDoc}
     */
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        // Read once per call, so the charset and password parameters are added or omitted
        // consistently within one configurator.
        boolean isCompatible =  AdapterPropertiesUtil.getZipOperationLibraryCompatEnabled();

        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        configurator.addGroup(new ParameterGroup(KEY_OPTION_GROUP, Messages
                .getString("file.operation.unzip.optiontab")));
        
        configurator.addSimpleParameter("UNZIP_FILE_PATH",
                FileOperationComponentUtil.createUnzipFilePathConstraint());

        configurator.addSimpleParameter("UNZIP_TARGET_PATH",
                FileOperationComponentUtil
                        .createUnzipTargetPathConstraint());

        // The charset parameter sits in the option group ahead of the overwrite option, so the
        // option tab holds one or two entries depending on the mode.
        if (!isCompatible){
            configurator
                .addSimpleParameter(KEY_OPTION_GROUP, "UNZIP_FILE_NAME_CHARSET",
                    FileOperationComponentUtil
                            .createUnzipFileNameCharsetConstraint());
        }
        configurator.addSimpleParameter(KEY_OPTION_GROUP, "UNZIP_OVERWRITE_OPTION",
                    FileOperationComponentUtil
                            .createUnzipOverwriteOptionConstraint());

        // The compatible zip library supports neither charset nor password
        if (isCompatible){
            // Returning early skips both the decryption group and its password parameter.
            return configurator;
        }

        // The group is added before the parameter that refers to it.
        configurator.addGroup(new ParameterGroup(KEY_DECRYPTION_GROUP, Messages
                .getString("file.operation.unzip.decryptiontab")));

        configurator
            .addSimpleParameter(KEY_DECRYPTION_GROUP, "UNZIP_PASSWORD",
                FileOperationComponentUtil
                        .createUnzipPassword());
        return configurator;
    }

    /**
     * {@inheritDoc}
     */
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {

        OperationIO io = new OperationIO();
        // DecompressFileOperation declares no getOutput of its own, so this call resolves to the
        // base class and declares only the success flag.
        io.addOutput(DecompressFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);

        return io;
    }

    /**
     * {@inheritDoc}
     */
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {

        String filePath = conf.getValue("UNZIP_FILE_PATH")
                .toString();
        String targetPath = conf.getValue("UNZIP_TARGET_PATH")
          .toString();

        // The connection is resolved from the archive path before the target is checked, so a bad
        // archive path is reported first.
        FileConnection con = FileAdapterUtil.getConnection(filePath, context, conf);

        if (targetPath == null || "".equals(targetPath)) {
            throw new InvalidPropertyConfigurationException(Messages.getString("DecompressFileOperationFactory.message.target.unzip.path.is.not.specified")); //$NON-NLS-1$
        }

        // The configuration itself is passed on, since the operation reads the target path,
        // charset, overwrite option and password from it.
        return new DecompressFileOperation(con, conf, context);
    }
}
