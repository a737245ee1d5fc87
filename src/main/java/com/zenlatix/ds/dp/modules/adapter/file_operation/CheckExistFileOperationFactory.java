/*
 * Plugs check_exist_file into the operation framework. The factory supplies the operation's name
 * and metadata, a configurator that declares the FILE_PATH and DISTINGUISH_CASE parameters, and
 * the IO description, which has the operation's output plus error handling. createOperation first
 * builds a FileOperationContext from the configuration, then opens a FileConnection for its file
 * path, and passes both, with the context, to CheckExistFileOperation.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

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
 * Factory for the "check_exist_file" operation: reports whether FILE_PATH exists, optionally
 * telling upper and lower case apart (DISTINGUISH_CASE).
 */
public class CheckExistFileOperationFactory implements OperationFactory {

    /**
     * This constant is what getOperationName returns.
     */
    public static final String OPERATION_NAME = "check_exist_file"; //$NON-NLS-1$

    public String getOperationName() {
        return OPERATION_NAME;
    }

    public OperationMetaData getOperationMetaData(final OperationContext context) throws Exception {
        final OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("file.operation.check.exist.label")); //$NON-NLS-1$
        meta.setBaseName("check_exist"); //$NON-NLS-1$
        return meta;
    }

    public OperationConfigurator createOperationConfigurator(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final OperationConfigurator configurator = new OperationConfigurator(conf, context);
        // Each parameter's allowed values come from a constraint built by
        // FileOperationComponentUtil.
        configurator.addSimpleParameter("FILE_PATH", FileOperationComponentUtil.createFilePathConstraint()); //$NON-NLS-1$
        configurator.addSimpleParameter("DISTINGUISH_CASE", FileOperationComponentUtil.createDistinguishCaseConstraint()); //$NON-NLS-1$
        return configurator;
    }

    public OperationIO createOperationIO(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final OperationIO io = new OperationIO();
        // The only data output is the one CheckExistFileOperation publishes; the error constraint
        // is then added to the same IO.
        io.addOutput(CheckExistFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(final OperationConfiguration conf, final OperationContext context) throws Exception {
        // The path must be resolved from the configuration first, because the connection is
        // obtained for that path.
        final FileOperationContext foContext = FileOperationContext.newInstance(context, conf);
        final FileConnection con = FileAdapterUtil.getConnection(foContext.getFilePath(), context, conf);
        return new CheckExistFileOperation(con, context, foContext);
    }
}
