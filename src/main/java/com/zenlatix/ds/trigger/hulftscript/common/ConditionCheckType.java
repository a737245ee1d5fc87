/*
 * Names the two ways that multiple trigger conditions combine, AND and OR, and resolves each to a
 * localized label from Messages when getLabel is called.
 */
package com.zenlatix.ds.trigger.hulftscript.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ConditionCheckType {
  public final static String AND = "AND";
  public final static String OR = "OR";

  private static final Map<String, Supplier<String>> LABEL_SUPPLIER_MAP = new LinkedHashMap<>();

  static {
    LABEL_SUPPLIER_MAP.put(AND, () -> Messages.getString("ConditionCheckType.And.Label"));
    LABEL_SUPPLIER_MAP.put(OR, () -> Messages.getString("ConditionCheckType.Or.Label"));
  }

  /**
   * Any other name, null included, throws NullPointerException.
   */
  public static String getLabel(final String name) {
    return LABEL_SUPPLIER_MAP.get(name).get();
  }
}
