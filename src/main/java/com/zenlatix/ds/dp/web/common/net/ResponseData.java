/*
 * Base for response objects; it keeps the source URL plus error and binary flags that subclasses
 * set, and both flags start false. getURL returns the URL as its external-form string, not as the
 * URL object.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.common.fw.Assert;

import java.net.URL;

public abstract class ResponseData implements Data  {
	/**
	 * HttpResponse.setData sets this when Content-Type is not text; HttpErrorResponse clears it in
	 * its constructor.
	 */
	private boolean isBin = false;
	private boolean isErr = false;
	private URL u = null;

	/**
	 * @param url URL
	 */
	protected ResponseData(URL url){
		Assert.notNull(url, "url");
		
		setURL(url);
	}
	
	/**
	 * @param url URL
	 */
	private void setURL(URL url){
		this.u = url;
	}

	/**
	 * @return String
	 */
	public String getURL(){
		return u.toExternalForm();
	}
	
	@Override
	public abstract void setData(Object data) throws Exception;

	@Override
	public abstract Object getData() throws Exception;
	
	/**
	 * @return boolean
	 */
	public boolean getIsError(){
		return isErr;
	}
	
	/**
	 * @param bErr boolean 
	 */
	public void setIsError(boolean bErr){
		isErr = bErr;
	}
	
	/**
	 * @return boolean
	 */
	public boolean getIsBinary(){
		return isBin;
	}
	
	/**
	 * @param bin boolean
	 */
	public void setIsBinary(boolean bin){
		isBin = bin;
	}
}
