/*
 * POST variant that adds a request body given as a two-dimensional array of names and values.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.http;

public interface DrsumPostMethod extends DrsumHttpMethod {
    public void setRequestBody(String[][] nameValues);
}
