/*
 * Holds the adapter properties file path, the concurrent request count key, and its default of
 * two.
 */
package com.zenlatix.ds.dp.share.adapter.windowsazure;

public class Constant {

  public static final String ADAPTER_PROPERTIES_PATH = "META-INF/adapter.properties";

  public static final String KEY_CONCURRENT_REQUEST_COUNT = "concurrent.request.count";

  public static final int DEFAULT_CONCURRENT_REQUEST_COUNT = 2;
}
