package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.dp.modules.adapter.web.macro.Cookie;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The "web_server" resource: its settings (protocol, host, port, timeout) and the cookies the
 * server last returned to operations that used it.
 */
class WebServerResource implements Resource {

    private final ResourceConfiguration conf;

    private final List<Cookie> cookies = new ArrayList<Cookie>();

    WebServerResource(ResourceConfiguration conf, ResourceContext context) {
        this.conf = conf;
    }

    ResourceConfiguration getResourceConfiguration() {
        return this.conf;
    }

    /**
     * A copy, so that callers may change it freely.
     */
    synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(this.cookies);
    }

    synchronized void setCookies(List<Cookie> cookies) {
        this.cookies.clear();
        this.cookies.addAll(cookies);
    }

    public void setup() throws Exception {
    }

    public void cleanup() throws Exception {
    }

    public synchronized void destroy() throws Exception {
        this.cookies.clear();
    }
}
