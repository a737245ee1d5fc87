package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.net.URL;

/**
 * The constructor rejects a null url, so checkStatus fails only if a subclass later clears the
 * protected field.
 */
public abstract class RequestData implements Data  {
	/**
	 * Starts null, so the getter returns null until it is set; HttpConnection then keeps its own
	 * default.
	 */
	protected String responseDefaultEncoding;
	protected boolean isBinary = false;
	protected URL url;
	
	/**
	 * @param url
	 *            URL
	 */
	protected RequestData(URL url){
		setURL(url);
	}
	
	/**
	 * @param url
	 *            URL
	 */
	private void setURL(URL url){
		if(url == null){
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_URL_NULL));
		}
		this.url = url;
	}

	/**
	 * @return URL
	 */
	public URL getURL(){
		checkStatus();
		return url;
	}
	
	/**
	 * @return boolean
	 */
	public boolean getIsBinary(){
		return isBinary;
	}
	
	/**
	 * @param isBinary
	 *            boolean
	 */
	public void setIsBinary(boolean isBinary){
		this.isBinary = isBinary;
	}
	
	@Override
	public abstract void setData(Object data);

	@Override
	public abstract Object getData();
	
	/**
	 * Throws IllegalStateException if current status can not allow this class's methods. 
	 * @throws IllegalStateException URL is not defined.
	 */
	protected void checkStatus() {
		if(url == null){
			throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_URL_NOT_DEFINE));
		}
	}
	
	/**
	 * @return String
	 */
	public String getResponseDefaultEncoding(){
		checkStatus();
		return this.responseDefaultEncoding;
	}
	
	/**
	 * @param encoding String
	 */
	public void setResponseDefaultEncoding(String encoding){
		// Null is rejected here, unlike HttpConnection.setResponseDefaultEncoding, which silently
		// ignores it.
		if(encoding == null){
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_ENCODING_NULL));
		}
		this.responseDefaultEncoding = encoding;
	}
	
}
