/*
 * Gives a web adapter operation one view over its settings, its resource and its shared state.
 * Protocol, host, port and timeout come from the resource configuration, while path, method,
 * encoding, credentials and the subdomain-cookie switch come from the operation configuration. The
 * URL builders join these parts and drop a port that is the default for the protocol. File access
 * is passed on to a FileManager proxy taken from the operation context. Cookies live in two
 * places: the resource's own list and a holder kept as an operation context attribute. getState
 * merges the two for sending, and setState writes the received cookies back to both.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.web.macro.Cookie;
import com.zenlatix.ds.dp.modules.adapter.web.macro.HttpState;
import com.zenlatix.ds.dp.modules.adapter.web.macro.MacroRule;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WebContext implements WebAdapterConstants {

    /**
     * Attribute key for the cookie holder in the OperationContext. Every WebContext built on the
     * same context reads and writes it, so cookies saved by one request are visible to later ones.
     */
    private static final String KEY_COOKIES = "web_adapter.cookies";

    private final OperationConfiguration conf;

    private final OperationContext context;

    private final WebServerResource resource;

    /**
     * Taken from the resource once, at construction. The protocol, host, port and timeout getters
     * read it.
     */
    private final ResourceConfiguration resourceconf;

    /**
     * Stays null until setMacroRule is called.
     */
    private MacroRule rule;

    private WebContext(OperationConfiguration conf, OperationContext context,
            WebServerResource resource) {
        this.conf = conf;
        this.context = context;
        this.resource = resource;
        this.resourceconf = resource.getResourceConfiguration();
    }

    /**
     * The resource must not be null, because the constructor reads its configuration straight
     * away.
     */
    public static WebContext newInstance(OperationConfiguration conf,
            OperationContext context, WebServerResource resource) throws Exception {
        return new WebContext(conf, context, resource);
    }

    public String getMethod() {
        // When METHOD is unset, the method is "GET".
        return this.conf.getValue("METHOD").toString("GET");
    }

    public String getURL() throws Exception {
        String port = getPort();
        return port == null ? getProtocol() + "://" + getHost() + "/"
                : getProtocol() + "://" + getHost() + ":" + getPort() + "/";
    }

    public String getParameterEncoding() {
        return this.conf.getValue("ENCODING").toString();
    }

    public String getAuthenticationUser() {
        return this.conf.getValue("AUTHENTICATION_USER").toString();
    }

    public String getAuthenticationPassword() {
        return this.conf.getValue("AUTHENTICATION_PASSWORD")
                .toString();
    }

    /**
     * "PATH" が "/" で始まらない場合は "/" をつけて補正する。
     */
    public String getTargetURL() throws Exception {

        String protocol = getProtocol();
        String host = getHost();

        String port = getPort();
        String path = getPath();

        return port == null ? protocol + "://" + host + path : protocol
                + "://" + host + ":" + port + path;
    }

    public boolean getSendSubdomainCookie() {
        return this.conf.getValue("SEND_SUBDOMAIN_COOKIE").toBoolean(true);
    }

    private String getPath() {
        String path = this.conf.getValue("PATH").toString();
        return path.startsWith("/") ? path : "/" + path;
    }

    final String getProtocol() {
        String protocol = this.resourceconf.getValue("PROTOCOL")
                .toString("HTTP");
        // Lowercased so the value can be used as the URL scheme. For example, "HTTPS" becomes
        // "https".
        return protocol.toLowerCase();
    }

    final String getHost() throws Exception {
        String host = this.resourceconf.getValue("HOST").toString();
        // A missing host fails fast with an InvalidPropertyConfigurationException, so no URL is
        // ever built without one.
        if (host == null || "".equals(host)) {
            throw new InvalidPropertyConfigurationException(Messages
                    .getString("WebContext.MSG_NO_HOST_SPECIFIED"));
        }
        return host;
    }

    final String getPort() {
        String port = this.resourceconf.getValue("PORT").toString();
        if (port == null || port.equals("")) {
            return null;
        }

        // A port equal to the protocol's default is returned as null, so URLs leave it out. Any
        // protocol other than HTTP is checked against 443.
        String protocol = getProtocol();

        // (protocol, port)=('HTTP', 80), ('HTTPS', 443)の場合、portはnullとする
        if (protocol.equalsIgnoreCase("HTTP")) {
            if ("80".equals(port)) return null; else return port;
        } else {
            if ("443".equals(port)) return null; else return port;
        }
    }

    public int getTimeout() {
        // When TIMEOUT is unset, the value is 0.
        return this.resourceconf.getValue("TIMEOUT").toInt(0);
    }

    public MacroRule getMacroRule() {
        return this.rule;
    }

    public void setMacroRule(MacroRule rule) {
        this.rule = rule;
    }

    public LoggingContext log() {
        return this.context.log();
    }

    public boolean exists(String path) throws Exception {
        return getFileManager().exists(path);
    }

    public boolean isDirectory(String path) throws Exception {
        return getFileManager().isDirectory(path);
    }

    public boolean canRead(String path) throws Exception {
        return getFileManager().canRead(path);
    }

    public boolean canWrite(String path) throws Exception {
        return getFileManager().canWrite(path);
    }

    public InputStream getInputStream(String path) throws Exception {
        return getFileManager().getInputStream(path);
    }

    public OutputStream getOutputStream(String path, boolean append)
            throws Exception {
        return getFileManager().getOutputStream(path, append, null);
    }

    private FileManager getFileManager() throws Exception {
        // The proxy is looked up again on each call and is not cached.
        return this.context.getProxy(FileManager.class);
    }

    public HttpState getState() throws Exception {

        List<Cookie> resourceCookies = this.resource.getCookies();
        // With subdomain cookies turned off, only the resource's own cookies are sent, and the
        // context holder is not consulted.
        if (!getSendSubdomainCookie()) {
            return new HttpState(resourceCookies.toArray(new Cookie[resourceCookies
                    .size()]));
        }

        OperationContextCookieHolder contextCookieHolder = (OperationContextCookieHolder) this.context
                .getAttribute(KEY_COOKIES);
        // A fresh holder made here is not stored, so it contributes nothing. Only setState saves a
        // holder into the context.
        if (contextCookieHolder == null) {
            contextCookieHolder = new OperationContextCookieHolder();
        }

        List<Cookie> contextCookies = contextCookieHolder
                .getSendCookies(getHost());
        // Host-scoped cookies from the context replace matching resource cookies.
        List<Cookie> resultCookies = mergeCookies(resourceCookies,
                contextCookies);
        return new HttpState(resultCookies.toArray(new Cookie[resultCookies
                .size()]));
    }

    public void setState(HttpState state) throws Exception {

        OperationContextCookieHolder contextCookieHolder = (OperationContextCookieHolder) this.context
                .getAttribute(KEY_COOKIES);
        if (contextCookieHolder == null) {
            contextCookieHolder = new OperationContextCookieHolder();
        }

        // Arrays.asList gives a fixed-size list backed by the state's array. The same list goes to
        // both the holder and the resource.
        List<Cookie> saveCookies = Arrays.asList(state.getCookies());
        contextCookieHolder.saveCookies(getHost(), saveCookies);
        // The holder is stored on every call, so a newly created one survives for later getState
        // calls.
        this.context.setAttribute(KEY_COOKIES, contextCookieHolder);

        this.resource.setCookies(saveCookies);
    }

    /**
     * Starts from all resource cookies. For each context cookie, it removes every resource cookie
     * that isSameCookie matches and then appends the context cookie. Example: resource [A, B] and
     * context [B2], where B2 matches B, give [A, B2].
     */
    private List<Cookie> mergeCookies(List<Cookie> resourceCookies,
            List<Cookie> contextCookies) {

        List<Cookie> resultCookies = new ArrayList<Cookie>();
        resultCookies.addAll(resourceCookies);

        for (Iterator<Cookie> contextIt = contextCookies.iterator(); contextIt
                .hasNext();) {
            Cookie contextCookie = contextIt.next();

            for (Iterator<Cookie> resourceIt = resourceCookies.iterator(); resourceIt
                    .hasNext();) {
                Cookie resourceCookie = resourceIt.next();

                if (resourceCookie.isSameCookie(contextCookie)) {
                    resultCookies.remove(resourceCookie);
                }
            }
            resultCookies.add(contextCookie);
        }

        return resultCookies;
    }

}
