/*
 * Holds one file or directory entry taken from a table row and writes it to disk through
 * FileManager. createFileSystemModel reads columns 0–3 as type, path, name and data, joins a
 * relative path to the base directory, and picks the constructor by type. write then makes the
 * directory, or makes the parent directory and writes the bytes.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

class FileSystemModel {
	
	private final String fileType;
	private final String path;
	private final String name;
	private final byte[] data;
	private final OperationContext context;
	private final FileManager fm;
	
	/**
	 * Directory form: data is null. The constructor first delegates, then rejects any type other
	 * than "directory" with IllegalArgumentException.
	 */
	private FileSystemModel(String fileType, String path, String name, OperationContext ctx) throws Exception {
		this(fileType, path, name, null, ctx);
		if(!"directory".equals(fileType)) {
			throw new IllegalArgumentException(Messages.getString("FileSystemModel.0", "directory", fileType));
		}
	}
	
	private FileSystemModel(String fileType, String path, String name, byte[] data, OperationContext context) throws Exception {
		this.fileType = fileType;
		this.path = path;
		this.name = name;
		this.data = data;
		this.context = context;
		// The FileManager proxy is taken once from the context and used by every later write.
		this.fm = context.getProxy(FileManager.class);
	}
	
	String getFileType() {
		return fileType;
	}
	
	String getPath() {
		return path;
	}
	
	String getName() {
		return name;
	}
	
	byte[] getData() {
		return data;
	}
	
	void write() throws Exception {
		Assert.notNull(fm, "FileManager cannot be null.");
		// An existing directory is left untouched. An existing path that is not a directory throws
		// FileIsNotDirectoryException. Otherwise the directory is made with its parents.
		if("directory".equals(fileType)) {
			if(fm.exists(path)) {
				if(!fm.isDirectory(path)) {
					throw new FileIsNotDirectoryException(path);
				}
				context.log().finest(Messages.getString("FileSystemModel.3", path));
				return;
			}
			if(context.log().isDebugEnabled()) {
				context.log().debug(Messages.getString("FileSystemModel.4", path));
			}
			fm.mkdir(path, true);
			context.log().finest(Messages.getString("FileSystemModel.5", path));
		} else {
			// The parent directory is made before the null-data check, so a file row with no data
			// still leaves its parent directory behind but writes no file.
			String parentPath = getParentPath(path);
			if(!(path == null) && !fm.exists(parentPath)) {
				fm.mkdir(parentPath, true);
				context.log().finest(Messages.getString("FileSystemModel.6", path));
			}
			if(data == null) {
				context.log().fwarn(Messages.getString("FileSystemModel.7", path));
				return;
			}
			OutputStream out = null;
			try {
				if(context.log().isDebugEnabled()) {
					context.log().debug(Messages.getString("FileSystemModel.8", path));
				}
				// All bytes are written in one call, and the stream is closed in finally even when
				// the write fails.
				out = new BufferedOutputStream(fm.getOutputStream(path));
				out.write(data, 0, data.length);
				out.flush();
				context.log().finest(Messages.getString("FileSystemModel.9", path));
			} finally {
				if(out != null) {
					out.close();
				}
			}
		}
	}
	
	/**
	 * Returns the text before the last FilePath.SEPARATOR. Example: "a" + SEPARATOR + "b.txt"
	 * gives "a". A path with no separator, or null, gives null.
	 */
	private static final String getParentPath(String path) {
		if(path == null) {
			return null;
		}
		int index = path.lastIndexOf(FilePath.SEPARATOR);
		if(index != -1) {
			return path.substring(0 , index);
		}
		return null;
	}
	
	static final FileSystemModel createFileSystemModel(String baseDirectory, Row record, OperationContext ctx) throws Exception {
		Assert.notNull(baseDirectory, "Base Directory cannot be null.");
		Assert.notNull(record, "Record cannot be null.");
		// Columns are read by position: 0 is the type, 1 the path, 2 the name and 3 the data.
		Column fileTypeColumn = record.getColumn(0);
		Column pathColumn = record.getColumn(1);
		Column nameColumn = record.getColumn(2);
		Column dataColumn = record.getColumn(3);
		String fileType = fileTypeColumn.getStringValue();
		String pathValue = pathColumn.getStringValue();
        // An absolute path is kept as it is; a relative one is joined to baseDirectory.
        String path = FileSystemUtil.isAbsolutePath(pathValue) ? pathValue : FileSystemUtil.concatPathName(baseDirectory, pathValue);
		String name = nameColumn.getStringValue();
		byte[] data = dataColumn.getByteArrayValue();
		// The type must equal "file" or "directory" exactly, with case counting. Any other value,
		// including null, throws InvalidFileTypeException. The data column is read for directories
		// too but is then dropped.
		if("file".equals(fileType)) {
			return new FileSystemModel(fileType, path, name, data, ctx);
		} else if("directory".equals(fileType)) {
			return new FileSystemModel(fileType, path, name, ctx);
		} else {
			throw new InvalidFileTypeException(fileType);
		}
	}
}
