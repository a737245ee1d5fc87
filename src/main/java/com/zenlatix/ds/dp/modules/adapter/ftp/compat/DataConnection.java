package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * The data connection of one transfer, opened by the server (active) or by the client (passive).
 */
interface DataConnection {

	void setTimeout(int timeout) throws SocketException;

	int getTimeout() throws Exception;

	InputStream getInputStream() throws Exception;

	OutputStream getOutputStream() throws Exception;

	void close() throws Exception;
}
