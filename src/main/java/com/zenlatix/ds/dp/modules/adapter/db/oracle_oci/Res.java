/*
 * Fetches this package's strings through ResourceManager from the LocalStrings resource, keyed by
 * a ResourceKey and filled with format arguments; no instances are made.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle_oci;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Strings of this package, from LocalStrings.
 */
final class Res implements LocalKeys {

  private Res() {
  }

  static String getString(ResourceKey key, Object... args) {
    return ResourceManager.getString(LocalStrings.class.getName(), key, args);
  }
}
