/*
 * Holds the settings of one CHECK condition in mutable fields that are filled through setters. The
 * checkers only read them, and MIN, MAX and option values are kept as strings that each checker
 * parses for its own type.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

import com.zenlatix.ds.dp.modules.adapter.datacheck.DataCheckType;

import java.util.Properties;

/**
 * 入力値チェックの条件を保持するクラスです。
 */
public class CheckerCondition {

  /** CHECKタグの番号 */
  private int conditionNumber;

  /** CHECKタグのあったCOLの番号 */
  private int colNumber;

  /** 必須判定 */
  private boolean required;

  /** 最大条件値 */
  private String max;

  /** 最小条件値 */
  private String min;

  /** OPTION設定値 */
  private Properties option;

  /** 正規表現 */
  private String regex;

  /** 型指定 */
  private DataCheckType type;



  public int getConditionNumber() {
    return this.conditionNumber;
  }

  public void setConditionNumber(int conditionNumber) {
    this.conditionNumber = conditionNumber;
  }

  /**
   * Only the required error uses this number; every other error uses the condition number.
   */
  public int getColNumber() {
    return this.colNumber;
  }

  public void setColNumber(int colNumber) {
    this.colNumber = colNumber;
  }


  public boolean isRequired() {
    return this.required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }



  public String getMax() {
    return this.max;
  }

  public void setMax(String max) {
    this.max = max;
  }

  public String getMin() {
    return this.min;
  }

  public void setMin(String min) {
    this.min = min;
  }

  public Properties getOption() {
    return this.option;
  }

  /**
   * Looks the key up in the Properties given to setOption; the one-argument form gives null for a
   * missing key, and the two-argument form gives the supplied default.
   */
  public String getOption(String key) {
    return this.option.getProperty(key);
  }

  public String getOption(String key, String defaultValue) {
    return this.option.getProperty(key, defaultValue);
  }

  public void setOption(Properties option) {
    this.option = option;
  }

  public String getRegex() {
    return this.regex;
  }

  public void setRegex(String regex) {
    this.regex = regex;
  }

  public void setType(DataCheckType type) {
    this.type = type;
  }

  public DataCheckType getType() {
    return this.type;
  }

}
