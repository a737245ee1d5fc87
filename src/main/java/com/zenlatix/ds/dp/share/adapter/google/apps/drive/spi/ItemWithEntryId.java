package com.zenlatix.ds.dp.share.adapter.google.apps.drive.spi;

import com.zenlatix.ds.common.spi.constraint.Item;

/**
 * Item class with entryId field
 */
public class ItemWithEntryId extends Item {

  /**
   * Stays null until setEntryId is called. No constructor sets it.
   */
  private String entryId;


  /**
   * Uses an empty string as the item value.
   */
  public ItemWithEntryId() {
    super("");
  }

  public ItemWithEntryId(String value) {
    super(value);
  }

  /**
   * @return the entryId
   */
  public String getEntryId() {
    return entryId;
  }

  /**
   * @param entryId the entryId to set
   */
  public void setEntryId(String entryId) {
    this.entryId = entryId;
  }

}
