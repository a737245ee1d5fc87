/*
 * Answers requests for file URLs by reading through the web context rather than opening the URL
 * directly. The constructor stores the URL and sets a default encoding from the platform; the
 * factory then overrides that encoding and must call setWebContext before send, because the
 * existence check and the read both go through that context. send takes the encoding from the
 * request and returns either a FileResponse holding the file's bytes, content type and encoding,
 * or a FileErrorResponse whose message names the missing URL.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.net.URL;

/**
 * FileÇPÇÇQÅEÇRÅEÇSÅEÇTÇπÇ†ÇÈä°Ç∑ÇÈÉNÉâÉX .
 *
 */
public class FileConnection implements Connection {

	protected String responseDefaultEncoding;

	protected CompatWebContext ctx;

	protected URL url;

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	public FileConnection(URL url) {
		setURL(url);
		setUpResponseDefaultEncoding();
	}

	private void setUpResponseDefaultEncoding() {
		// When the file.encoding system property is absent, ISO8859_1 is used instead.
		responseDefaultEncoding = System.getProperty("file.encoding");
		if (responseDefaultEncoding == null) {
			responseDefaultEncoding = "ISO8859_1";
		}
	}

	private void setURL(URL url) {
		if (url == null) {
			throw new IllegalArgumentException(WebRes.getString(WebAdapterLocalKeys.MESSAGE_URL_NULL));
		}
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	/**
	 * Reads the file; a null request is replaced by the default request.
	 */
	public ResponseData send(RequestData request) throws Exception {

		checkURL();

		if (request == null) {
			// The default request carries the current encoding, so the assignment below then
			// leaves it unchanged.
			request = getRequest();
		}

		// Assigned directly, so a null encoding from the request replaces the stored value; the
		// setter below, by contrast, skips null.
		responseDefaultEncoding = request.getResponseDefaultEncoding();

		return createResponse();
	}

	public RequestData getRequest() {
		checkURL();
		FileRequest request = new FileRequestImpl(url);
		request.setResponseDefaultEncoding(responseDefaultEncoding);
		return request;
	}

	/**
	 * ÉåÉXÉ|ÉìÉXÇ»ÇÃÉfÉtÉHÉãÉgï∂éöÉ^ÉCÉv.
	 */
	public void setResponseDefaultEncoding(String encoding) {

		// A null encoding keeps the current value.
		if (encoding == null) {
			return;
		}
		responseDefaultEncoding = encoding;
	}

	public String getResponseDefaultEncoding() {
		return responseDefaultEncoding;
	}

	private FileResponse createResponse() throws Exception {
		// ctx must already be set through setWebContext; with no context this line throws
		// NullPointerException.
		if ( ctx.exists( toDSFSPath(url) ) ) {
			return createNormalResponse();
		} else {
			return createFileNotFoundResponse();
		}
	}

	private FileErrorResponse createFileNotFoundResponse() {
		FileErrorResponse error = new FileErrorResponseImpl(url);
		error.setErrorMessage(WebRes.getString(WebLocalKeys.MESSAGE_FILE_NOT_FOUND, new String[] {url.toString()}));
		return error;
	}

	private FileResponse createNormalResponse() throws Exception {
		FileResponse response = new FileResponseImpl(url);
		// The whole file is read into memory as one byte array.
		byte[] data = StreamUtil.toByteArray(ctx.getInputStream( toDSFSPath(url) ));
		response.setContentType(URLUtil.getContentType(url));
		// The encoding recorded here is the one taken from the request in the latest send.
		response.setCharacterEncoding(responseDefaultEncoding);
		response.setData(data);
		return response;
	}

	private void checkURL() {
		if (url == null) {
			throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_URL_NULL));
		}
	}

	public void setWebContext(CompatWebContext ctx) {
		if ( ctx == null ) throw new IllegalArgumentException( WebRes.getString( WebLocalKeys.MESSAGE_FILE_NOT_CONNECT ) );
		this.ctx = ctx;
	}

	private static String toDSFSPath(URL u) {
		if ( u == null ) return null;
		return u.getFile();
	}

}
