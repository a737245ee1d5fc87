/*
 * Performs a single UniConX transaction. The caller sets the delete flags, then calls
 * doTransaction, which sends the data file to the job on the host and port, keeps the three
 * returned values and then deletes the data file or keeps it according to those flags. The result
 * getters return 0 until doTransaction has run.
 */
package com.zenlatix.ds.dp.modules.adapter.ucx;

import com.ucx.standin.UniConXServerStandIn;
import com.zenlatix.ds.dp.share.adapter.ucx.UCXSingleWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * One transaction of the UniConX client: the settings are collected, then doTransaction sends the
 * data file to the job on the server and keeps the result codes. The data file is deleted after the
 * transaction unless it is to be kept (always, or when the transaction failed).
 */
class UCXSingleClient implements UCXSingleWrapper {

	private final String host;
	private final int port;
	private final String jobId;
	private final String dataFilePath;
	/**
	 * When true, the data file is never deleted, whatever the result.
	 */
	private boolean undeleteSourceFile;
	/**
	 * When true, the data file is kept only when the transaction failed.
	 */
	private boolean undeleteSourceFileIfError;
	private int ucxSingleResult;
	private int uniConXResult;
	private int manageNum;

	UCXSingleClient(String host, int port, String jobId, String dataFilePath) {
		this.host = host;
		this.port = port;
		this.jobId = jobId;
		this.dataFilePath = dataFilePath;
	}

	public void setTimeoutValue(int timeoutValue) {
	}

	public void setKeepAliveValue(int keepAliveValue) {
	}

	public void setDataFileEncodingName(String encodingName) {
	}

	public void setCsvDataFormatUTF8(int value) {
	}

	public void useGZIPCompression(boolean gzip) {
	}

	public void useZLIBCompression(boolean zlib) {
	}

	public void setUndeleteSourceFile(boolean value) {
		undeleteSourceFile = value;
	}

	public void setUndeleteSourceFileIfError(boolean value) {
		undeleteSourceFileIfError = value;
	}

	public void setHeaderTransferEncodeSupported(boolean value) {
	}

	public void setImageName(String outputFilePath) {
	}

	public void setAdjustd(int x, int y) {
	}

	public void setAdjustm(int x, int y) {
	}

	public void setResultFileName(String resultFileName) {
	}

	public void setPrintTotalPageCountMode(int mode, boolean total) {
	}

	public void setPrintTotalPageCountMode(boolean total) {
	}

	public void setLogFileName(String fileName) {
	}

	/**
	 * Charset.isSupported throws IllegalCharsetNameException for an illegal name and
	 * IllegalArgumentException for null, rather than returning false.
	 */
	public void setLogFileEncoding(String encoding) throws UnsupportedEncodingException {
		if (!Charset.isSupported(encoding)) {
			throw new UnsupportedEncodingException(encoding);
		}
	}

	public void doTransaction() throws Exception {
		int[] result = UniConXServerStandIn.transact(host, port, jobId, dataFilePath);
		// The result array holds, in order, the client result code, the UniConX result code and
		// the management number.
		ucxSingleResult = result[0];
		uniConXResult = result[1];
		manageNum = result[2];
		// Any nonzero code counts as failure; for example {0, 5, n} is a failure even though the
		// client code is 0.
		boolean failed = ucxSingleResult != 0 || uniConXResult != 0;
		// With undeleteSourceFile false, the file is deleted unless the run failed and
		// undeleteSourceFileIfError is true; after a failed run with undeleteSourceFileIfError
		// false it is deleted too.
		if (!undeleteSourceFile && !(failed && undeleteSourceFileIfError)) {
			new File(dataFilePath).delete();
		}
	}

	public Vector<String> getCreatedFileNameList() {
		// A new empty list on each call.
		return new Vector<String>();
	}

	public int getPrintTotalPageCount() {
		// Always -1; no page count is produced.
		return -1;
	}

	public int getUCXSingleResult() {
		return ucxSingleResult;
	}

	public int getUniConXResult() {
		return uniConXResult;
	}

	public int getVrGetManageNum() {
		// The third value of the last transaction, 0 before any transaction.
		return manageNum;
	}
}
