package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;

import java.io.InputStream;

/**
 * A package read from a file of the DataSpider file system.
 */
class DSFileSystemZipDataSource implements ZipDataSource {

	private final FileManager fm;
	private final String path;

	DSFileSystemZipDataSource(FileManager fm, String path) {
		this.fm = fm;
		this.path = path;
	}

	public InputStream getInputStream() throws Exception {
		return fm.getInputStream(path);
	}
}
