/*
 * Writes rows of file data from the pipeline into a target directory. Normal mode checks the
 * target directory, then turns each table row into a FileSystemModel that writes itself, counting
 * the rows. Compatibility mode streams XML through an XML2FileSystem handler built from the target
 * directory, temporary directory and read-only flag cached at construction.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.PathIsNotAbsoluteException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.modules.adapter.filesystem.compat.XML2FileSystem;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.DataParserFactory;
import com.zenlatix.ds.xmlfw.xml.XmlParserHelper;

import java.util.HashMap;
import java.util.Map;

class PutFileSystemDataOperation extends FileSystemAdapterOperation {

    private final String targetDirName;
    private final String tempDirName;
    private final boolean isReadOnly;

    /**
     * The input schema matches the four columns declared by the read operation, and, as there, it
     * is set only outside compatibility mode.
     */
    static InputValueConstraint[] getInput(OperationConfiguration conf) {
	XMLInput input = IOConstraint.createXmlInputConstraint();
	if (!CompatibilityUtil.isCompatibility(conf)) {
	    input.setSchema(createSchema());
	}
	return new InputValueConstraint[] { input };
    }

    private static final String createSchema() {
	TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
	schemaGenerator.addStringColumn("filetype");
	schemaGenerator.addStringColumn("path");
	schemaGenerator.addStringColumn("name");
	schemaGenerator.addByteArrayColumn("data");
	return schemaGenerator.generateXMLSchema();
    }

    static OutputValueConstraint[] getOutput() {
	return new OutputValueConstraint[] { IOConstraint
	        .createCountOutputConstraint() };
    }

    PutFileSystemDataOperation(FileConnection con,
	        OperationContext context, OperationConfiguration conf) throws Exception {
	super(con, context, conf);
	// These cached values are used only by the compatibility path.
	targetDirName = getTargetDirName();
	tempDirName = getTempDirName();
	isReadOnly = isReadOnly();
    }

    public Map execute(Map inputData) throws Exception {
	// Compatibility is read from the configuration on every call here, using toBoolean with no
	// default.
	if (getConf().getValue("COMPATIBILITY").toBoolean()) {
	    return putDataCompat(inputData);
	}
	return putData(inputData);
    }

    private Map putData(Map inputData) throws Exception {
	Map<String, Object> ret = new HashMap<String, Object>();
	OperationContext context = getContext();
	// Missing input map is reported as InputDataNotFoundException before any directory check.
	if (inputData == null) {
	    throw new InputDataNotFoundException();
	}
	FileManager fm = getFileManager();
	String targetDirectory = getTargetDirName();
	// A relative target is refused only while target-directory checking is enabled.
	if (!disableCheckTargetDirectory()) {
	    if (!FileSystemUtil.isAbsolutePath(targetDirectory)) {
	        throw new PathIsNotAbsoluteException(targetDirectory);
	    }
	}

	context.log().finest(
	        Messages.getString("msg.start.put.data", targetDirectory));

	// A missing target is allowed through; an existing path that is not a directory is refused.
	if (fm.exists(targetDirectory) && !fm.isDirectory(targetDirectory)) {
	    throw new FileIsNotDirectoryException(Messages.getString("msg.file.is.not.directory", targetDirectory));
	}
	Object data = inputData.get("main_data");
	int rowIndex = 0;
	TableRowIterator i = null;
	try {
	    i = DataParserFactory.newTableRowIterator(data);
	    // Rows are written one at a time as they are read, so a failure midway leaves earlier rows
	    // written; the iterator is still closed in finally.
	    while (i.hasNext()) {
		Row record = i.next();
		FileSystemModel model = FileSystemModel.createFileSystemModel(
		        targetDirectory, record, context);
		model.write();
		rowIndex++;
	    }
	} finally {
	    if (i != null) {
	        i.close();
	    }
	}
	// The count equals the number of rows written and is returned only when every row succeeded.
	ret.put("count", String.valueOf(rowIndex));

	context.log().info(Messages.getString("msg.put.data.succeeded", targetDirectory));
	return ret;
    }

    private Map putDataCompat(Map inputData) throws Exception {

	// This path does not check inputData for null before reading main_data.
	Object data = inputData.get("main_data");

	XmlParser parser = DataParserFactory.newXmlParser(data);
	OperationContext context = getContext();
	XML2FileSystem handler = new XML2FileSystem(context, targetDirName,
	        tempDirName, isReadOnly);
	parser.parse(new XmlParserHelper(handler));

	// The reported count comes from the handler, not from a row loop.
	int count = handler.getCount();
	context.log().info(Messages.getString("PutFileSystemDataOperation.0", String.valueOf(count)));

	Map ret = new HashMap();
	ret.put("count", String.valueOf(count));

	return ret;
    }
}
