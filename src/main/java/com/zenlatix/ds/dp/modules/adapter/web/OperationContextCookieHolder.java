package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.dp.modules.adapter.web.macro.Cookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookies received in one operation context, by the host that sent them, so that a later
 * request to another host of the same domain can send the cookies set for that domain.
 */
class OperationContextCookieHolder {

    private final Map<String, List<Cookie>> cookies = new LinkedHashMap<String, List<Cookie>>();

    /**
     * The cookies now held for the host replace those held before.
     */
    synchronized void saveCookies(String host, List<Cookie> saveCookies) {
        this.cookies.put(host.toLowerCase(), new ArrayList<Cookie>(saveCookies));
    }

    /**
     * Every unexpired cookie, received from any host, whose domain the host falls in: the host
     * itself or, for a domain cookie such as ".example.com", any host under that domain.
     */
    synchronized List<Cookie> getSendCookies(String host) {
        List<Cookie> result = new ArrayList<Cookie>();
        Date now = new Date();
        for (Iterator<List<Cookie>> it = this.cookies.values().iterator(); it.hasNext();) {
            for (Iterator<Cookie> cookieIt = it.next().iterator(); cookieIt.hasNext();) {
                Cookie cookie = cookieIt.next();
                if ((cookie.getExpiryDate() == null || cookie.getExpiryDate().after(now))
                        && domainMatch(host.toLowerCase(), cookie.getDomain())) {
                    // A cookie held under two hosts is sent once, as last received.
                    for (Iterator<Cookie> sent = result.iterator(); sent.hasNext();) {
                        if (sent.next().isSameCookie(cookie)) {
                            sent.remove();
                        }
                    }
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private static boolean domainMatch(String host, String domain) {
        if (domain == null) {
            return false;
        }
        domain = domain.toLowerCase();
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }
}
