/*
 * Describes an outgoing HTTP request for HttpConnection: a method, GET unless setMethod picks
 * another valid one, a header, and a text body. setData keeps a String as is, or turns a Map into
 * a UTF-8 form-encoded string through EntityUtil and sets a matching Content-Type. The Map branch
 * depends on the method at that moment, so setMethod has to be called first. Binary mode is
 * rejected by both setData and getData.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Map;

public abstract class HttpRequest extends RequestData {
	private static final String DEFAULT_ENCODING = "UTF-8";
	private HttpHeader header = new HttpHeader();
	private String method = "GET";
	private Object entity;

	/**
	 * @param url
	 *            URL
	 */
	protected HttpRequest(URL url) {
		super(url);
	}
	
	public void setMethod(String method) {
		// An invalid name throws, with the rejected name in the message, and leaves the current
		// method unchanged.
		if(HttpMethod.isValidMethod(method)){
			this.method = method ;
		}else{
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_HTTP_METHOD_INVALID, new String []{method}));
		}
	}
	
	public String getMethod() {
		return method;
	}
	
	/**
	 * @param entity
	 *            Object
	 */
	@Override
	public void setData(Object entity) {
		if (getIsBinary()) {
			setBinaryData(entity);
		} else {
			setTextData(entity);
		}
	}

	private void setBinaryData(Object data) {
		throw new UnsupportedOperationException(WebRes
				.getString(WebLocalKeys.MESSAGE_BINARY_NOT_SUPPORT));
	}

	/**
	 * @param entity
	 *            Object
	 */
	private void setTextData(Object entity) {
		// A null entity leaves any earlier body in place.
		if (entity == null) {
			return;
		}
		
		// A Map under any method other than GET or POST falls through and is rejected below as not
		// text.
		if(Map.class.isInstance(entity)){
			if(method.equals("GET")){
				try{
					this.entity = EntityUtil.getGETEntity((Map)entity, DEFAULT_ENCODING);
				}catch(UnsupportedEncodingException uee){
					throw new IllegalStateException(uee);
				}
				// HttpConnection reads this charset back through getCharacterEncoding when it
				// encodes the body string, so the bytes use the same encoding the form was built
				// with.
				header.setContentType("application/x-www-form-urlencoded; charset=" + DEFAULT_ENCODING);
				return;
			}else if(method.equals("POST")){
				try{
					this.entity = EntityUtil.getPOSTEntity((Map)entity,DEFAULT_ENCODING);
				}catch(UnsupportedEncodingException uee){
					throw new IllegalStateException(uee);
				}

				header.setContentType("application/x-www-form-urlencoded; charset=" + DEFAULT_ENCODING);
				return;
			}
		}

		if(String.class.isInstance(entity)){
			this.entity = entity;
		}else{
			throw new IllegalArgumentException(WebRes
					.getString(WebLocalKeys.MESSAGE_REQUEST_NOT_TEXT));
		}
	}

	/**
	 * @return Object
	 */
	@Override
	public Object getData() {
		checkStatus();
		if (getIsBinary()) {
			return getBinaryData();
		}
		return getTextData();
	}

	/**
	 * @return Object
	 */
	private Object getBinaryData() {
		throw new UnsupportedOperationException(WebRes
				.getString(WebLocalKeys.MESSAGE_BINARY_NOT_SUPPORT));
	}

	/**
	 * @return String
	 */
	private String getTextData() {
		checkStatus();
		if (entity == null) {
			return null;
		}
		if(String.class.isInstance(entity)){
			return (String)entity;
		}else{
			throw new IllegalStateException(WebRes
					.getString(WebLocalKeys.MESSAGE_REQUEST_NOT_TEXT));
		}
	}

	/**
	 * @param header
	 *            HttpHeader
	 */
	public void setHttpHeader(HttpHeader header) {
		if (header == null) {
			throw new IllegalArgumentException(WebRes
					.getString(WebLocalKeys.MESSAGE_HTTP_HEADER_NULL));
		}
		// Replaces the whole header object, so a Content-Type set earlier by setData is lost if
		// this is called afterwards.
		this.header = header;
	}

	/**
	 * @return HttpHeader
	 */
	public HttpHeader getHttpHeader() {
		return header;
	}
}
