/*
 * Factory that plugs the filesystem read operation into the framework. It supplies metadata with
 * base name "filesystem_read" and builds the configurator. It declares output and error IO and
 * creates GetFileSystemDataOperation instances over a FileConnection for the configured
 * TARGET_DIR.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.FileSystemCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class GetFileSystemDataOperationFactory extends GetDataOperationFactory {

    public OperationMetaData getOperationMetaData(OperationContext context)
	    throws Exception {
	OperationMetaData metaData = super.getOperationMetaData(context);
	metaData.setBaseName("filesystem_read");
	metaData.setLabel(Messages.getString("GetFileSystemDataOperationFactory.1"));
	return metaData;
    }

    public OperationConfigurator createOperationConfigurator(
	    OperationConfiguration conf, OperationContext context)
	    throws Exception {
	OperationConfigurator configurator = new OperationConfigurator(conf,
		context);
	// Parameters are added in this order: target directory, data mode, recursive retrieval, then
	// the table data settings.
	configurator.addSimpleParameter(FileSystemUtil
		.createTargerDirParameter());
	configurator.addSimpleParameter(FileSystemUtil.createDataModeParameter());
	configurator.addSimpleParameter(FileSystemUtil
		.createRetrieveRecursiveParameter());
	XmlFrameworkConstraints.addTableDataParameter(configurator);
	MigrationManager migrationManager = context
		.getProxy(MigrationManager.class);
	// Compatibility constraints are added only when the migration kit is installed.
	if (migrationManager.isMigrationKitInstalled()) {
	    FileSystemCompatPropertyConstraintUtil
		    .addGetCompatConstraints(configurator);
	}
	return configurator;
    }

    public OperationIO createOperationIO(OperationConfiguration conf,
	    OperationContext context) throws Exception {
	OperationIO io = new OperationIO();
	// Output constraints depend on conf, so the table schema appears only outside compatibility
	// mode.
	io.addOutput(GetFileSystemDataOperation.getOutput(conf));
	IOConstraint.addErrorConstraint(io);
	return io;
    }

    public Operation createOperation(OperationConfiguration conf,
	    OperationContext context) throws Exception {
	// The connection is obtained for the TARGET_DIR value converted to a string, together with the
	// context and full configuration.
	FileConnection con = FileAdapterUtil
	        .getConnection(conf.getValue("TARGET_DIR").toString(),
	                context, conf);
	return new GetFileSystemDataOperation(con, context, conf);
    }

}
