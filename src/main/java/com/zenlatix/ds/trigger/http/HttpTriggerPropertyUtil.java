/*
 * Static helper that makes access and forward URLs start with a slash.
 */
package com.zenlatix.ds.trigger.http;

/**
 * HTTP Triggerのプロパティに関するユーティリティクラス<BR />
 */
public class HttpTriggerPropertyUtil {
    private HttpTriggerPropertyUtil() {
    }

    /**
     * アクセスURL設定時、必ずにURLの頭に「/」を追加するように<BR/>
     * @param url
     * @return 「/」が追加されたURL / ""
     */
    public static String addingSlash(String url) {
        // null and "" both give ""; "orders" gives "/orders"; "/orders" is returned unchanged.
        if (url != null) {
            if (!url.equals("")) {
                if (!url.startsWith("/")) {
                    return "/" + url;
                }
            } else {
                return "";
            }
            return url;
        }
        return "";
    }
}
