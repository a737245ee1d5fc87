/*
 * Exposes GET query-string parameters through the request wrapper, decoding them with the
 * request's character encoding. Parsing is lazy: the first call to getParameterMap or getParameter
 * scans the query string once and fills the shared parameterMap, and later calls reuse it. Only
 * the query string is read by these overrides.
 */
package com.zenlatix.ds.trigger.http;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Parses GET parameters from the query string using the request's character encoding.
 */
public class HttpTriggerGetRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Filled only by decodeQueryString and handed to callers as an unmodifiable view.
     */
    private final Map<String, String[]> parameterMap = new HashMap<String, String[]>();

    private boolean paramsExtracted;

    public HttpTriggerGetRequestWrapper(HttpServletRequest request) {
        super(request);
    }

    /**
     * Returns the first value of a repeated name, so "a=1&a=2" gives "1"; an absent name gives
     * null.
     */
    public String getParameter(String name) {
        Map<String, String[]> parameterMap = getParameterMap();
        String[] value = parameterMap.get(name);
        if (value != null && value.length > 0) {
            return value[0];
        } else {
            return null;
        }
    }

    public Map getParameterMap() {
        if (!paramsExtracted) {
            extractParameters();
        }
        return Collections.unmodifiableMap(parameterMap);
    }

    private void extractParameters() {
        // The flag is set before decoding, so the query string is parsed at most once, even when
        // it is null or yields nothing.
        paramsExtracted = true;
        decodeQueryString(getQueryString(), getCharacterEncoding());
    }

    private void add(Map<String, List<String>> parameterMap, String name, String value) {
        List<String> values = parameterMap.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            parameterMap.put(name, values);
        }
        values.add(value);
    }

    /**
     * Scans the string once. mark holds the index of the last '&' or '=' taken as a separator (-1
     * at the start), and encoded turns true when '+' or '%' appears in the current segment, so
     * only those segments go through URLDecoder. Only the first '=' of a pair splits it, so
     * "a=b=c" yields a → "b=c". "a=1&a=2&b" yields a → [1, 2] and b → [""], and the empty segment
     * in "foo=1&&bar=2" is dropped. A null query string leaves the map empty.
     */
    private void decodeQueryString(String queryString, String charset) {
        Map<String, List<String>> parameterListMap = new HashMap<String, List<String>>();
        if (queryString == null) {
            return;
        }

        String key = null;
        String value = null;
        int mark = -1;
        boolean encoded = false;
        int lengh = queryString.length();
        for (int i = 0; i < lengh; i++) {
            char c = queryString.charAt(i);
            switch (c) {
                case '&':
                    int l = i - mark - 1;
                    value = encoded ? decodeString(queryString, mark + 1, l, charset) : (l == 0 ? "" : queryString.substring(mark + 1, i));
                    mark = i;
                    encoded = false;
                    if (key != null) {
                        add(parameterListMap, key, value);
                    } else if (value != null && value.length() > 0) {
                        // an odd "&" is exist, or unencoded "name-only" is exist. ; key:'', value:'name-only'
                        add(parameterListMap, value, ""); //  e.g. foo=1&&bar=2  or foo&bar= 
                    }
                    key = null;
                    value = null;
                    break;
                case '=':
                    if (key == null) {
                        key = encoded ? decodeString(queryString, mark + 1, i - mark - 1, charset) : queryString.substring(mark + 1, i);
                        mark = i;
                        encoded = false;
                    }
                    break;
                case '+':
                    encoded = true;
                    break;
                case '%':
                    encoded = true;
                    break;
            }
        }

        // Handles the segment after the last '&', which has no terminator. "x=a%20b" ends with key
        // x and decoded value "a b". A bare trailing name such as "b" is added with an empty
        // value, and an empty tail adds nothing.
        if (key != null) {
            int l = queryString.length() - mark - 1;
            value = encoded ? decodeString(queryString, mark + 1, l, charset) :
                l == 0 ? "" : queryString.substring(mark + 1);
            add(parameterListMap, key, value);
        } else if (mark < queryString.length()) {
            key = encoded ? decodeString(queryString, mark + 1, queryString.length() - mark - 1, charset) : queryString.substring(mark + 1);
            if (key != null && key.length() > 0) {
                // an unencoded "name-only" is exist. 
                // the rest of both return null and return "" are different. e.g. foo&bar=  
                add(parameterListMap, key, "");
            }
        }

        // List to array
        for (Map.Entry<String, List<String>> entry : parameterListMap.entrySet()) {
            // Values are collected in lists so repeated names keep their order, then copied into
            // the String arrays the parameter map holds.
            List<String> valueList = entry.getValue();
            parameterMap.put(entry.getKey(), valueList.toArray(new String[valueList.size()]));
        }

    }

    /**
     * The third argument is a character count, not an end index, as String.copyValueOf(char[],
     * offset, count) expects. If the charset is not supported, the segment is returned undecoded.
     */
    private static String decodeString(String content, int start, int end, String charset) {
        try {
            return URLDecoder.decode(String.copyValueOf(content.toCharArray(), start, end), charset);
        } catch (UnsupportedEncodingException e) {
            return content.substring(start, start + end);
        }
    }

}
