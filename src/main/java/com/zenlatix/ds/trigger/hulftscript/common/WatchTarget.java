/*
 * Names the three transfer directions a trigger can watch (send, receive, or both) and resolves
 * each to a localized label from Messages at call time.
 */
package com.zenlatix.ds.trigger.hulftscript.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * <hr>
 * 意味：送信／受信／送受信 を表す定数 <br>
 * <hr><br>
 */
public final class WatchTarget {

  public static final String SEND_RECEIVE = "SEND_RECEIVE";
  public static final String SEND = "SEND";
  public static final String RECEIVE = "RECEIVE";

  private static final Map<String, Supplier<String>> LABEL_SUPPLIER_MAP = new LinkedHashMap<>();
  static {
    LABEL_SUPPLIER_MAP.put(SEND_RECEIVE, () -> Messages.getString("WatchTarget.SendReceive.Label"));
    LABEL_SUPPLIER_MAP.put(SEND, () -> Messages.getString("WatchTarget.Send.Label"));
    LABEL_SUPPLIER_MAP.put(RECEIVE, () -> Messages.getString("WatchTarget.Receive.Label"));
  }

  /**
   * An unknown or null name throws NullPointerException, because the map then has no supplier to
   * call.
   */
  public static String getLabel(final String name) {
    return LABEL_SUPPLIER_MAP.get(name).get();
  }
}
