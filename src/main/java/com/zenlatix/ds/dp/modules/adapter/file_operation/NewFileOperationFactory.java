/*
 * Registers the "new_file" operation: the UI label and base name, two parameters (file name and
 * destination directory), the outputs, and construction of NewFileOperation. createOperation reads
 * back the same "FILE_NAME" and "FILE_DESTINATION_PATH" keys that createOperationConfigurator
 * declares, so renaming a key on one side only breaks the lookup.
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

public class NewFileOperationFactory implements OperationFactory {

    public static final String OPERATION_NAME = "new_file";

    @Override
	public String getOperationName() {
        return OPERATION_NAME;
    }

    @Override
	public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("file.operation.newfile.label")); //$NON-NLS-1$
        meta.setBaseName("newfile"); //$NON-NLS-1$
        return meta;
    }

    @Override
	public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf,
                context);
        // No group is added here, so both parameters go into the default group.
        configurator.addSimpleParameter("FILE_NAME", FileOperationComponentUtil.createFileNameConstraint());
        configurator.addSimpleParameter("FILE_DESTINATION_PATH",
        		FileOperationComponentUtil.createFileDestinationPathConstraint());
        return configurator;
    }

    @Override
	public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // The shared error outputs are added so that the fields IOConstraint.setErrorResult fills
        // on failure have declared slots.
        io.addOutput(NewFileOperation.getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    @Override
	public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        // The connection comes from the destination directory, not the file name; execute appends
        // the name later.
        FileConnection con = FileAdapterUtil.getConnection(
                conf.getValue("FILE_DESTINATION_PATH").toString(), context,
                conf);
        String fileName = conf.getValue("FILE_NAME").toString();
        return new NewFileOperation(con, context, fileName);
    }

}
