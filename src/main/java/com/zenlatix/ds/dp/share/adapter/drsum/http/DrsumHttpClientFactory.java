/*
 * Single creation point for DrsumHttpClient instances, so callers get clients without naming an
 * implementation.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.http;

public interface DrsumHttpClientFactory {
    public DrsumHttpClient newHttpClient();
}
