/*
 * Describes the filesystem write operation to the platform: its metadata and label, a single
 * target-directory parameter, its inputs and outputs plus the error constraint, and the operation
 * itself. createOperation opens a file connection for the TARGET_DIR value and hands it, with the
 * context and configuration, to PutFileSystemDataOperation. That class also supplies the input and
 * output definitions that createOperationIO registers.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

/**
 * Registers the write operation under the base name "filesystem_write".
 */
public class PutFileSystemDataOperationFactory extends PutDataOperationFactory {

    public OperationMetaData getOperationMetaData(OperationContext context)
	    throws Exception {
	OperationMetaData metaData = super.getOperationMetaData(context);
	// Only the base name and the label are overridden; the rest of the metadata comes from the
	// parent factory.
	metaData.setBaseName("filesystem_write");
	metaData.setLabel(Messages.getString("PutFileSystemDataOperationFactory.label"));
	return metaData;
    }

    public OperationConfigurator createOperationConfigurator(
	    OperationConfiguration conf, OperationContext context)
	    throws Exception {
	OperationConfigurator configurator = new OperationConfigurator(conf,
		context);
	configurator.addSimpleParameter(FileSystemUtil
		.createTargerDirParameter());
	return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf,
	    OperationContext context) throws Exception {
	OperationIO io = new OperationIO();
	io.addInput(PutFileSystemDataOperation.getInput(conf));
	io.addOutput(PutFileSystemDataOperation.getOutput());
	IOConstraint.addErrorConstraint(io);
	return io;
    }

    public Operation createOperation(OperationConfiguration conf,
	    OperationContext context) throws Exception {
	// Requires TARGET_DIR to have a value, since toString() is called on it without a null check.
	FileConnection con = FileAdapterUtil
	        .getConnection(conf.getValue("TARGET_DIR").toString(),
	                context, conf);
	return new PutFileSystemDataOperation(con, context, conf);
    }

}
