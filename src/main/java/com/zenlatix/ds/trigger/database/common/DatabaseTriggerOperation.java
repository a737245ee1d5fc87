/*
 * Adds getters for a minimum and a maximum integer ID to the trigger operation contract.
 */
package com.zenlatix.ds.trigger.database.common;

import com.zenlatix.ds.common.trigger.TriggerOperation;

public interface DatabaseTriggerOperation extends TriggerOperation {

  /**
   * @return 最小ID
   */
  public int getMinimumID();

  /**
   * @return 最大ID
   */
  public int getMaximumID();

}
