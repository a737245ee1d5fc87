/*
 * Declares the resource keys for this package's log messages about the desktop directory and the
 * condition file load; LocalStrings supplies the text for each key.
 */
package com.zenlatix.ds.kernel.modules.mgr.lsc;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {

  static final ResourceKey DT_DIR_NOT_FOUND = new ResourceKey(
      "dt.dir.not.found");

  static final ResourceKey CONDITION_FILE_LOAD_START = new ResourceKey(
      "condition.file.load.start");
  static final ResourceKey CONDITION_FILE_LOAD_FAILED = new ResourceKey(
      "condition.file.load.failed");
  static final ResourceKey CONDITION_FILE_LOAD_SUCCEEDED = new ResourceKey(
      "condition.file.load.succeeded");

}
