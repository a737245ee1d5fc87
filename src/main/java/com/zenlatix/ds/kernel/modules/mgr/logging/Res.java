/*
 * Exposes two log channels, dataspider.mgr and dataspider.boot, both created once at class
 * initialisation with LocalStrings as their message source. Implementing LocalKeys gives the class
 * its key constants by inheritance.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Loggers of this package.
 */
final class Res implements LocalKeys {

  private static final LogAPI MGR = ResourceManager.getInstance().createLogAPI("dataspider.mgr", LocalStrings.class.getName());

  private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot", LocalStrings.class.getName());

  private Res() {
  }

  static LogAPI mgr() {
    return MGR;
  }

  static LogAPI boot() {
    return BOOT;
  }
}
