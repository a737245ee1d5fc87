/*
 * Common view of a request that has been sent: the response body as a stream or a string, headers,
 * the request charset and the status code, plus releaseConnection.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.http;

import java.io.IOException;
import java.io.InputStream;

public interface DrsumHttpMethod {
    public InputStream getResponseBodyAsStream() throws IOException;

    public String getResponseBodyAsString();

    public String getResponseHeader(String key);

    public String getRequestCharSet();

    public int getStatusCode(); 

    public void releaseConnection();
}
