/*
 * Abstracts an HTTP client: set the host and cookie policy, create a GET or POST method for a URL,
 * then pass that method to executeMethod, which returns an int.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.http;

import java.io.IOException;

public interface DrsumHttpClient {
    public void setHost(String host, int port, String user);

    public void setCookiePolicy(int policy);

    public DrsumGetMethod newGetMethod(String url);

    public DrsumPostMethod newPostMethod(String url);

    public int executeMethod(DrsumHttpMethod method) throws IOException;
}
