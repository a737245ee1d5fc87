/*
 * Turns a map into form-encoded text; the GET query and the POST body come from one shared
 * encoder, so their output is identical.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Form data of a request: name=value pairs joined with '&amp;', URL-encoded in the given encoding.
 */
final class EntityUtil {

	private EntityUtil() {
	}

	static String getGETEntity(Map map, String encoding) throws UnsupportedEncodingException {
		return encode(map, encoding);
	}

	static String getPOSTEntity(Map map, String encoding) throws UnsupportedEncodingException {
		return encode(map, encoding);
	}

	private static String encode(Map map, String encoding) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Pairs come out in the map's iteration order.
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			// The separator goes only between pairs, so an empty map gives an empty string.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value becomes an empty value, e.g. {a=null} gives "a="; a null key goes
			// through String.valueOf and becomes "null".
			sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), encoding)).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), encoding)); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
