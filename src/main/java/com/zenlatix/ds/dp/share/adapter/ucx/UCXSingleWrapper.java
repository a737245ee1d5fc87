/*
 * Declares the operations of a UCX single-transaction wrapper. It has setters for connection,
 * encoding, compression, file-handling, image and logging options, doTransaction to run the
 * transaction, and getters for created file names, page count and result codes.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public interface UCXSingleWrapper 
{
	public abstract void setTimeoutValue(int timeoutValue);

	public abstract void setKeepAliveValue(int keepAliveValue);

	public abstract void setDataFileEncodingName(String encodingName);

	public abstract void setCsvDataFormatUTF8(int value);

	public abstract void useGZIPCompression(boolean gzip);

	public abstract void useZLIBCompression(boolean zlib);

	public abstract void setUndeleteSourceFile(boolean value);

	public abstract void setUndeleteSourceFileIfError(boolean value);
	
	public abstract void setHeaderTransferEncodeSupported(boolean value);

	public abstract void setImageName(String outputFilePath);

	public abstract void setAdjustd(int x, int y);

	public abstract void setAdjustm(int x, int y);
	
	public abstract void setResultFileName(String resultFileName);
	
	/**
	 * Two overloads; this one also takes a mode alongside the total flag.
	 */
	public abstract void setPrintTotalPageCountMode(int mode, boolean total);
	
	public abstract void setPrintTotalPageCountMode(boolean total);
	
	public abstract void setLogFileName(String fileName);

	/**
	 * Declared to throw UnsupportedEncodingException, so callers must handle an unrecognised
	 * encoding name.
	 */
	public abstract void setLogFileEncoding(String encoding) throws UnsupportedEncodingException;

	/**
	 * Declares Exception, so callers must handle any failure type.
	 */
	public abstract void doTransaction()throws Exception;

	public abstract Vector<String> getCreatedFileNameList();

	public abstract int getPrintTotalPageCount();

	public abstract int getUCXSingleResult();

	public abstract int getUniConXResult();

	public abstract int getVrGetManageNum();
}
