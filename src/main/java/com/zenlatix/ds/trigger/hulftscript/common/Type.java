package com.zenlatix.ds.trigger.hulftscript.common;

/**
 * <hr>
 * 意味：数値や文字列等の型を表す enum<br>
 * <hr><br>
 */
public enum Type {
  /**
   * No item in TransferHistoryItemNames maps to BINARY_STRING.
   */
  STRING,
  NUMERIC,
  BINARY_STRING
}
