package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;

import java.io.InputStream;

/**
 * A package read through the operation's file connection, so a transaction sees its own writes.
 */
class DSFileTransactionZipDataSource implements ZipDataSource {

	private final FileConnection conn;

	DSFileTransactionZipDataSource(FileConnection conn) {
		this.conn = conn;
	}

	public InputStream getInputStream() throws Exception {
		return conn.getInputStream();
	}
}
