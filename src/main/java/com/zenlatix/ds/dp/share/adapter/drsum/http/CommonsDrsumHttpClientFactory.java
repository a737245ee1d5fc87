/*
 * Adapts Apache Commons HttpClient 3 to the DrsumHttpClient interfaces. newHttpClient hands out a
 * Client that wraps one HttpClient, and the Client builds Get and Post wrappers around GetMethod
 * and PostMethod. A caller sets the host and cookie policy on the Client and creates a method. It
 * then passes that method back to executeMethod, reads the status, headers or body from it, and
 * releases its connection. The host and cookie state stay between requests because each Client
 * keeps a single HttpClient.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Clients on Apache Commons HttpClient 3: each keeps its host and its cookies (the logon session)
 * across the requests it executes.
 */
public class CommonsDrsumHttpClientFactory implements DrsumHttpClientFactory {

    /** The cookie policies by the numbers callers pass to setCookiePolicy. */
    private static final String[] COOKIE_POLICIES = { CookiePolicy.BROWSER_COMPATIBILITY, CookiePolicy.RFC_2109,
            CookiePolicy.NETSCAPE, CookiePolicy.IGNORE_COOKIES };

    /**
     * Each call builds a new Client with its own HttpClient, so no two clients from this factory
     * share a host setting or cookies.
     */
    public DrsumHttpClient newHttpClient() {
        return new Client();
    }

    private static final class Client implements DrsumHttpClient {

        private final HttpClient client = new HttpClient();

        public void setHost(String host, int port, String protocol) {
            client.getHostConfiguration().setHost(host, port, protocol);
        }

        /**
         * The number indexes COOKIE_POLICIES: 0 browser compatibility, 1 RFC 2109, 2 Netscape, 3
         * ignore cookies. Any other number throws ArrayIndexOutOfBoundsException.
         */
        public void setCookiePolicy(int policy) {
            client.getParams().setCookiePolicy(COOKIE_POLICIES[policy]);
        }

        public DrsumGetMethod newGetMethod(String url) {
            return new Get(new GetMethod(url));
        }

        public DrsumPostMethod newPostMethod(String url) {
            return new Post(new PostMethod(url));
        }

        /**
         * The cast unwraps the HttpMethodBase, so only methods made by newGetMethod or
         * newPostMethod can be passed; any other DrsumHttpMethod throws ClassCastException. The
         * returned number is the HTTP status code.
         */
        public int executeMethod(DrsumHttpMethod method) throws IOException {
            return client.executeMethod(((Method) method).method);
        }
    }

    private static class Method implements DrsumHttpMethod {

        final HttpMethodBase method;

        Method(HttpMethodBase method) {
            this.method = method;
        }

        public InputStream getResponseBodyAsStream() throws IOException {
            return method.getResponseBodyAsStream();
        }

        /**
         * Null when the body can not be read.
         */
        public String getResponseBodyAsString() {
            // A failed read gives callers no exception, so they test the result for null instead
            // of catching.
            try {
                return method.getResponseBodyAsString();
            } catch (IOException e) {
                return null;
            }
        }

        public String getResponseHeader(String key) {
            Header header = method.getResponseHeader(key);
            return header == null ? null : header.getValue();
        }

        public String getRequestCharSet() {
            return method.getRequestCharSet();
        }

        public int getStatusCode() {
            return method.getStatusCode();
        }

        /**
         * Frees the connection the method used; call it once the response has been read, including
         * after getResponseBodyAsStream.
         */
        public void releaseConnection() {
            method.releaseConnection();
        }
    }

    private static final class Get extends Method implements DrsumGetMethod {
        Get(GetMethod method) {
            super(method);
        }
    }

    private static final class Post extends Method implements DrsumPostMethod {
        Post(PostMethod method) {
            super(method);
        }

        /**
         * Each inner array holds a name at index 0 and a value at index 1, and entries past index
         * 1 are ignored. An inner array shorter than two throws ArrayIndexOutOfBoundsException.
         * For example, {{"user","a"},{"pass","b"}} becomes two form pairs in the POST body.
         */
        public void setRequestBody(String[][] nameValues) {
            NameValuePair[] pairs = new NameValuePair[nameValues.length];
            for (int i = 0; i < pairs.length; i++) {
                pairs[i] = new NameValuePair(nameValues[i][0], nameValues[i][1]);
            }
            ((PostMethod) method).setRequestBody(pairs);
        }
    }
}
