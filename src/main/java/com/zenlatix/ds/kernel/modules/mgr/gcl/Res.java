/*
 * Creates one LogAPI on the "dataspider.mgr" channel when the class loads and returns it from
 * mgr().
 */
package com.zenlatix.ds.kernel.modules.mgr.gcl;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

  private static final LogAPI MGR = ResourceManager.getInstance().createLogAPI("dataspider.mgr");

  private Res() {
  }

  static LogAPI mgr() {
    return MGR;
  }
}
