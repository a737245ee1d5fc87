/*
 * Keeps HTTP header names and values in a map keyed by exact, case-sensitive name, where setting a
 * name again replaces its value, with helpers for the Content-Type and Content-Encoding entries.
 * getCharacterEncoding reads the charset parameter out of Content-Type and returns null when there
 * is no Content-Type or no charset in it.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.util.StringUtil;

import java.util.HashMap;
import java.util.Set;

public class HttpHeader {
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_ENCODING = "Content-Encoding";
	private static final String CHAR_SET = "charset";
	private static final int [] DELIMITERS = {';'};
	private final HashMap header = new HashMap();
	
	public void setHeader(String key, String value){
		header.put(key, value);
	}
	
	public String getHeader(String key){
		return (String)header.get(key);
	}
	
	Set getHeaderNames(){
		return header.keySet();
	}
	
	public void setContentType(String type){
		setHeader(CONTENT_TYPE, type);
	}
	
	public String getContentType(){
		return getHeader(CONTENT_TYPE);
	}
	
	/**
	 * @return String
	 */
	public String getCharacterEncoding() {
		String contentType = (String) header.get(CONTENT_TYPE);
		if (contentType == null) {
			return null;
		}
		return getCharSet(contentType);
	}
	
	public void setContentEncoding(String enc){
		setHeader(CONTENT_ENCODING, enc);
	}
	
	public String getContentEncoding(String enc){
		return getHeader(CONTENT_ENCODING);
	}
	
	/**
	 * Finds "charset" ignoring case, takes the text after the next '=', cuts at the first ';' and
	 * trims: "text/html; charset=UTF-8; q=1" gives "UTF-8", "text/plain; charset=UTF-8" with no
	 * later ';' keeps the rest, and "charset" with no '=' after it gives null.
	 */
	private String getCharSet(String str) {
		if (str == null) {
			return null;
		}

		int index = StringUtil.indexOfIgnoreCase(str, CHAR_SET);
		String tmp = null;
		String charSet = null;
		if (index != -1) {
			tmp = str.substring(index);
			index = tmp.indexOf("=");
			if (index == -1) {
				return null;
			}

			tmp = tmp.substring(index + "=".length());

			int lastIndex = 0;
			for (int i = 0; i < DELIMITERS.length; i++) {
				lastIndex = tmp.indexOf(DELIMITERS[i]);
				if (lastIndex != -1) {
					break;
				}
			}
			if (lastIndex != -1) {
				charSet = tmp.substring(0, lastIndex);
			} else {
				charSet = tmp;
			}
			charSet = charSet.trim();
			return charSet;
		}
		return null;
	}
}
