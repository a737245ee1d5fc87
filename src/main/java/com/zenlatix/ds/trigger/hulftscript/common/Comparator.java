/*
 * Defines the string names of the comparison operators a trigger condition can use, maps each one
 * to a localized label, and groups them into the operators allowed for string items and for
 * numeric items. Labels come from Messages through suppliers, so the text is looked up at each
 * getLabel call rather than once when the class loads.
 */
package com.zenlatix.ds.trigger.hulftscript.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class Comparator {

  public static final String EQUALS = "EQUALS";
  public static final String NOT_EQUALS = "NOT_EQUALS";
  public static final String CONTAINS = "CONTAINS";
  public static final String NOT_CONTAINS = "NOT_CONTAINS";
  public static final String STARTS_WITH = "STARTS_WITH";
  public static final String ENDS_WITH = "ENDS_WITH";

  public static final String GREATER_EQUAL = "GREATER_EQUAL";
  public static final String LESS_THAN = "LESS_THAN";

  /**
   * LinkedHashMap keeps insertion order, and each of the eight constants above has exactly one
   * entry here.
   */
  private static final Map<String, Supplier<String>> LABEL_SUPPLIER_MAP = new LinkedHashMap<>();
  static {
    LABEL_SUPPLIER_MAP.put(EQUALS, () -> Messages.getString("Comparator.Equals.Label"));
    LABEL_SUPPLIER_MAP.put(NOT_EQUALS, () -> Messages.getString("Comparator.NotEquals.Label"));
    LABEL_SUPPLIER_MAP.put(CONTAINS, () -> Messages.getString("Comparator.Contains.Label"));
    LABEL_SUPPLIER_MAP.put(NOT_CONTAINS, () -> Messages.getString("Comparator.NotContains.Label"));
    LABEL_SUPPLIER_MAP.put(STARTS_WITH, () -> Messages.getString("Comparator.StartsWith.Label"));
    LABEL_SUPPLIER_MAP.put(ENDS_WITH, () -> Messages.getString("Comparator.EndsWith.Label"));
    LABEL_SUPPLIER_MAP.put(GREATER_EQUAL, () -> Messages.getString("Comparator.GreaterEqual.Label"));
    LABEL_SUPPLIER_MAP.put(LESS_THAN, () -> Messages.getString("Comparator.SmallerThan.Label"));
  }

  /**
   * Both lists are wrapped as unmodifiable, so add or remove on them throws
   * UnsupportedOperationException. EQUALS and NOT_EQUALS appear in both lists, while GREATER_EQUAL
   * and LESS_THAN appear only in the numeric list.
   */
  public static final List<String> STRING_SUPPORT_COMPARATOR_LIST;
  public static final List<String> NUMERIC_SUPPORT_COMPARATOR_LIST;

  static {
    List<String> _tmp = new ArrayList<>();
    _tmp.add(EQUALS);
    _tmp.add(NOT_EQUALS);
    _tmp.add(CONTAINS);
    _tmp.add(NOT_CONTAINS);
    _tmp.add(STARTS_WITH);
    _tmp.add(ENDS_WITH);
    STRING_SUPPORT_COMPARATOR_LIST = Collections.unmodifiableList(_tmp);

    _tmp = new ArrayList<>();
    _tmp.add(EQUALS);
    _tmp.add(NOT_EQUALS);
    _tmp.add(GREATER_EQUAL);
    _tmp.add(LESS_THAN);
    NUMERIC_SUPPORT_COMPARATOR_LIST = Collections.unmodifiableList(_tmp);
  }

  /**
   * A name outside the eight constants makes get return null, so this call throws
   * NullPointerException rather than returning a fallback.
   */
  public static String getLabel(final String name) {
    return LABEL_SUPPLIER_MAP.get(name).get();
  }
}
