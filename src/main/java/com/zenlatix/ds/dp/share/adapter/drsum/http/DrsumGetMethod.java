/*
 * Marker type for GET requests made through DrsumHttpClient; it adds no methods.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.http;

public interface DrsumGetMethod extends DrsumHttpMethod {
}
