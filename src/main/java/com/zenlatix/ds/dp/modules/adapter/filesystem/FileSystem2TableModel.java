/*
 * Turns file-system parser callbacks into rows of a table. Each directory or file becomes one row
 * with four columns: the type ("directory" or "file"), the path, the name, and either the file's
 * bytes or null. Each start call opens a row that its matching end call closes. The whole build
 * must sit between startOfFileSystem and endOfFileSystem, so callers have to pair every start with
 * its end. A counter tracks how many entries were started.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

class FileSystem2TableModel implements FileSystemParserHandler {
	
	private final TableDataBuilder builder;
	private final OperationContext context;
	
	/**
	 * Goes up once for each directory or file row that is started. The end calls leave it
	 * unchanged.
	 */
	private int count;
	
	FileSystem2TableModel(TableDataBuilder builder, OperationContext context) throws Exception {
		Assert.notNull(builder, "builder");
		this.builder = builder;
		this.context = context;
	}
	
	public void startOfFileSystem() throws Exception {
		builder.startConstruction();
	}
	
	public void endOfFileSystem() throws Exception {
		builder.endConstruction();
	}
	
	/**
	 * Unlike the file variants, this method checks only the name for null, so the path column may
	 * be null.
	 */
	public void startOfDirectory(String name, String path) throws Exception {
		Assert.notNull(name, "name");
		builder.startRow();
		builder.column("directory");
		builder.column(path);
		builder.column(name);
		builder.column(null);
		if(context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("FileSystem2TableModel.2"));
			context.log().debug(Messages.getString("FileSystem2TableModel.3", path));
			context.log().debug(Messages.getString("FileSystem2TableModel.4", name));
		}
		count++;
	}
	
	public void endOfDirectory() throws Exception {
		builder.endRow();
	}
	
	public void startOfFile(String name, String path) throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(path, "path");
		builder.startRow();
		builder.column("file");
		builder.column(path);
		builder.column(name);
		// The data column is null in this variant, so the row records only where the file is, not
		// what it contains.
		builder.column(null);
		if(context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("FileSystem2TableModel.7"));
			context.log().debug(Messages.getString("FileSystem2TableModel.1", path));
			context.log().debug(Messages.getString("FileSystem2TableModel.9", name));
		}
		count++;
	}
	
	/**
	 * Reads the whole stream into a byte array and stores it as the fourth column, so each file's
	 * full content is held in memory in the table.
	 */
	public void startOfFile(String name, String path, InputStream is) throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(path, "path");
		builder.startRow();
		builder.column("file");
		builder.column(path);
		builder.column(name);
		byte[] data = StreamUtil.toByteArray(is);
		builder.column(data);
		if(context.log().isDebugEnabled()) {
			context.log().debug(Messages.getString("FileSystem2TableModel.12"));
			context.log().debug(Messages.getString("FileSystem2TableModel.13", path));
			context.log().debug(Messages.getString("FileSystem2TableModel.14", name));
		}
		count++;
	}
	
	public void endOfFile() throws Exception {
		builder.endRow();
	}
	
	int getCount() {
		return count;
	}
}
