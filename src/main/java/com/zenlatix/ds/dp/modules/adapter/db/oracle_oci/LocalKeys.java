/*
 * Declares the resource key under which the JDBC connect log message is looked up.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {
  public static final ResourceKey JDBC_CONNECT = new ResourceKey("jdbc.connect");
}
