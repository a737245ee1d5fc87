/*
 * Composes the base URL for the web container's context and makes sure trigger paths start with
 * the system separator.
 */
package com.zenlatix.ds.trigger.webservices.wizard;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.WebContainer;

import java.net.URL;

public class WebServicesTriggerWizardUtil {

    public static String createBaseUrl(final String serverAccessURL, WebContainer wc) throws
            Exception {

        StringBuilder sb = new StringBuilder();
        sb.append(serverAccessURL);
    	String context = wc.getDataspiderContextName();
        sb.append(addSlash(context));

        String baseUrl = sb.toString();
        // A malformed URL or URI syntax error surfaces as the declared Exception.
        baseUrl = new URL(baseUrl).toURI().toASCIIString();
        if (baseUrl.endsWith(DataSpiderSystem.SEPARATOR)) {
            return baseUrl.substring(0, baseUrl.length() - DataSpiderSystem.SEPARATOR.length());
        }
        return baseUrl;
    }

    /**
     * path must be non-null. A path that already starts with the separator is returned unchanged,
     * so no doubled separator is produced.
     */
    public static String getTriggerPath(final String path) {
        if (!path.startsWith(DataSpiderSystem.SEPARATOR)) {
            return DataSpiderSystem.SEPARATOR + path;
        }
        return path;
    }

    /**
     * A null or empty context yields "", which leaves serverAccessURL unchanged.
     */
    private static String addSlash(final String path) {
        if (path != null && !path.isEmpty()) {
            String p = path;
            if (!p.startsWith("/")) {
                p = "/" + p;
            }
            return p;
        }
        return "";
    }
}
