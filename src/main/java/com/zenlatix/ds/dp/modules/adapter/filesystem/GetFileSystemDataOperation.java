/*
 * Implements the filesystem read operation, returning a map with the built data under "main_data".
 * The COMPATIBILITY setting, read once in the constructor, routes execute to one of two paths. The
 * table path feeds FileSystemParser events into a FileSystem2TableModel over a four-column table
 * builder and also returns the row count. The compat path uses CompatFileSystemParser and
 * FileSystem2XML to build XML and returns the file path. getOutput declares the matching output
 * constraints.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.CompatFileSystemParser;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.FileSystem2XML;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.HashMap;
import java.util.Map;

class GetFileSystemDataOperation extends FileSystemAdapterOperation {

    /**
     * Decided from configuration and context at construction; the compat path uses it to choose
     * the XML builder kind.
     */
    private final boolean largeData;
    private final boolean compatibility;

    /**
     * Output is always an XML value plus an integer count; the table schema is attached only
     * outside compatibility mode.
     */
    static OutputValueConstraint[] getOutput(OperationConfiguration conf)
	    throws Exception {
	XMLOutput output = IOConstraint.createXmlOutputConstraint();

	IntegerOutput count = IOConstraint.createCountOutputConstraint();

	if (!CompatibilityUtil.isCompatibility(conf)) {
	    output.setSchema(createSchema());
	}
	return new OutputValueConstraint[] { output, count };
    }

    /**
     * Column order matches the columnTypes array in getData: filetype, path and name as strings,
     * then data as bytes.
     */
    private static final String createSchema() {
	TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
	schemaGenerator.addStringColumn("filetype");
	schemaGenerator.addStringColumn("path");
	schemaGenerator.addStringColumn("name");
	schemaGenerator.addByteArrayColumn("data");
	return schemaGenerator.generateXMLSchema();
    }

    GetFileSystemDataOperation(FileConnection con,
	    OperationContext context, OperationConfiguration conf) throws Exception {
	super(con, context, conf);
	Assert.notNull(conf, "configurator");
	Assert.notNull(context, "context");
	largeData = XmlFrameworkConstraints.isLargeDataSelected(conf,
	        context);
	// false is passed as the default for this setting.
	compatibility = conf.getValue("COMPATIBILITY")
	        .toBoolean(false);
    }

    public Map execute(Map inputData) throws Exception {
	if (compatibility) {
	    return getDataCompat();
	} else {
	    return getData();
	}
    }

    private Map getData() throws Exception {
	Map ret = new HashMap();
	FileManager fm = getFileManager();
	OperationConfiguration conf = getConf();
	OperationContext context = getContext();
	String dirName = getTargetDirName();
	// The absolute-path check can be switched off; otherwise a relative name such as "data/in"
	// fails with PathIsNotAbsoluteException.
	if (!disableCheckTargetDirectory()) {
	    if (!FileSystemUtil.isAbsolutePath(dirName)) {
		throw new PathIsNotAbsoluteException(dirName);
	    }
	}
	context.log().finest(Messages.getString("msg.start.get.data", dirName));
	// A missing directory is not an error here; only an existing path that is not a directory is
	// rejected.
	if (fm.exists(dirName) && !fm.isDirectory(dirName)) {
	    throw new FileIsNotDirectoryException(Messages.getString("msg.file.is.not.directory", dirName));
	}
	// column types of filetype, path, name and data
	int[] columnTypes = { TableDataTypeUtil.STRING, TableDataTypeUtil.STRING, TableDataTypeUtil.STRING, TableDataTypeUtil.BINARY };
	// The parser's mode and recursion come from the same configuration as the rest of this
	// operation.
	FileSystemParser parser = FileSystemParser.createParser(conf, context);
	boolean largeData = XmlFrameworkConstraints
	        .isLargeDataSelected(conf, context);
	TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(
	        columnTypes, largeData);
	FileSystem2TableModel handler = new FileSystem2TableModel(builder,
	        context);
	parser.parse(handler, this, context);
	context.log().info(Messages.getString("msg.get.data.succeeded", dirName));
	// The count is read from the handler only after parse has finished and is stored as a string.
	ret.put("count", String.valueOf(handler.getCount()));
	ret.put("main_data", builder.getResult());
	return ret;
    }

    private Map getDataCompat() throws Exception {
	Map ret = new HashMap();
	// Declared outside the try so the warning in the catch can name the directory; it stays null
	// if reading the target name fails.
	String dirName = null;
	OperationContext context = getContext();
	try {
	    FileManager fm = getFileManager();
	    OperationConfiguration conf = getConf();
	    dirName = getTargetDirName();
	    context.log().finest(Messages.getString("msg.start.get.data", dirName));
	    if (fm.exists(dirName) && !fm.isDirectory(dirName)) {
		throw new FileIsNotDirectoryException(Messages.getString("msg.file.is.not.directory", dirName));
	    }
	    XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData);
	    FileSystem2XML handler = new FileSystem2XML(builder, context);
	    CompatFileSystemParser parser = CompatFileSystemParser.createParser(
		    conf, context, fm);
	    parser.parse(handler, this, context);
	    ret.put("filePath", getFilePath());
	    ret.put("main_data", builder.getResult());
	    return ret;
	} catch (Exception e) {
	    context.log().warn(Messages.getString("msg.get.data.failed", dirName));
	    throw e;
	}
    }

}
