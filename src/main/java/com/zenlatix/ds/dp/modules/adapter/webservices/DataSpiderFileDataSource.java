/*
 * Adapts a file reached through a FileManager path to the javax.activation DataSource interface,
 * so the file can be read or written as a stream. The name is the last path segment, worked out on
 * first request and then cached. The content type is either the one given or, if absent, a guess
 * from that name by the default FileTypeMap. Stream failures other than IOException are rethrown
 * as IOException carrying the original cause.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.activation.FileTypeMap;

class DataSpiderFileDataSource implements DataSource {

	/**
	 * Opaque identifier returned by getID; nothing else in this class reads it.
	 */
	private final String id;
	private final String path;
	private String name;
	private String contentType;
	private final FileManager fileManager;

	DataSpiderFileDataSource(String id, String path, FileManager fileManager) {
		this(id, path, null, fileManager);
	}

	DataSpiderFileDataSource(String id, String path, String contentType, FileManager fileManager) {
		Assert.notNull(path, "Path");
		Assert.notNull(fileManager, "FileManager");
		this.id = id;
		this.path = path;
		// An empty content type is stored as null, so getContentType falls back to guessing from
		// the file name.
		this.contentType = contentType != null && !contentType.equals("") ? contentType : (contentType = null);
		this.fileManager = fileManager;
	}

	@Override
	public String getContentType() {
		if (contentType == null || contentType.equals("")) {
			// The guess is stored back into contentType, so the FileTypeMap is consulted at most
			// once per instance.
			contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(getName());
		}
		return contentType;
	}

	@Override
	public InputStream getInputStream() throws IOException {
			try {
				return fileManager.getInputStream(path);
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception e) {
				IOException ioe = new IOException();
				ioe.initCause(e);
				throw ioe;
			}
	}

	@Override
	public String getName() {
		if (name == null) {
			int index = path.lastIndexOf('/');
			if (index < 0) {
				name = path;
			} else {
				// For "dir/sub/a.txt" the name is "a.txt"; a path ending in '/' gives an empty
				// name.
				name = path.substring(index + String.valueOf('/').length());
			}
		}
		return name;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
			try {
				return fileManager.getOutputStream(path);
			} catch (IOException ioe) {
				throw ioe;
			} catch (Exception e) {
				IOException ioe = new IOException();
				ioe.initCause(e);
				throw ioe;
			}
	}

	String getID() {
		return id;
	}

	String getDSFilePath() {
		return this.path;
	}

}
