/*
 * Response for one HTTP call, holding the raw body bytes, status code, message, header and the
 * encoding that turns the bytes into text. setData classifies the body by the header: a
 * Content-Type that does not start with "text" marks it binary and is refused, and a charset in
 * Content-Type replaces the default encoding. getData decodes the stored bytes with that encoding.
 * The header and default encoding must therefore be set before setData.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.util.StringUtil;

import java.net.URL;

public abstract class HttpResponse extends ResponseData {
	private int resCode;
	private String resMsg;
	protected byte[] data;
	/**
	 * Replaced first by setDefaultEncoding, then by a header charset during setData.
	 */
	protected String encoding = "ISO8859_1";
	protected HttpHeader header = new HttpHeader();

	protected HttpResponse(URL u){
		super(u);
		setIsError(false);
	}
	
	/**
	 * @param header HttpHeader
	 */
	protected void setHttpHeader(HttpHeader header){
		if(header == null){
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_HTTP_HEADER_NULL));
		}
		this.header = header;
	}
	
	public HttpHeader getHttpHeader(){
		return header;
	}
	
	/**
	 * @param data
	 *            Object
	 */
	@Override
	public void setData(Object data) throws Exception {
		// Null becomes an empty array, so getData then returns "".
		if(data == null){
			data = new byte[0];
		}
		
		if(!byte[].class.isInstance(data)){
			throw new IllegalArgumentException(
					WebRes.getString(WebLocalKeys.MESSAGE_RESPONSE_UNRECOGNIZE));
		}
				
		// This runs before the binary check, so a header such as "image/png" sets the binary flag
		// and makes the call throw without storing the data. With no Content-Type the body stays
		// text.
		setUpHeader();
		
		if (getIsBinary()) {
			throw new UnsupportedOperationException(
					WebRes.getString(WebLocalKeys.MESSAGE_BINARY_NOT_SUPPORT));
		}
		
		this.data = (byte[]) data;
	}
	
	private void setUpHeader(){
		String contentType = header.getContentType();
		if(contentType != null){
			if(!StringUtil.startsWithIgnoreCase(contentType, "text")){
				setIsBinary(true);
			}
		}
		setUpEncoding();
	}
	
	private void setUpEncoding(){
		// Only a non-null charset overrides the encoding; "text/html" alone keeps the default.
		String enc = this.header.getCharacterEncoding();
		if(enc != null){
			this.encoding = enc;
		}
	}

	/**
	 * @return Object
	 */
	@Override
	public Object getData() throws Exception {
		if (!getIsBinary()) {
			return new String(this.data, this.encoding);
		}
		throw new UnsupportedOperationException(
				WebRes.getString(WebLocalKeys.MESSAGE_BINARY_NOT_SUPPORT));
	}
	
	/**
	 * @param code
	 *            int
	 */
	protected void setResponseCode(int code){
		resCode = code;
	}

	/**
	 * @return int
	 */
	public int getResponseCode(){
		return resCode;
	}
	
	protected void setResponseMessage(String responseMessage){
		resMsg = responseMessage;
	}
	
	public String getResponseMessage(){
		return resMsg;
	}
	
	/**
	 * @param encoding String
	 */
	protected void setDefaultEncoding(String encoding){
		if(encoding == null){
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_ENCODING_NULL));
		}
		this.encoding = encoding;
	}
	
	private void checkData(){
		if(data == null){
			throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_RESPONSE_NULL));
		}
	}
}
