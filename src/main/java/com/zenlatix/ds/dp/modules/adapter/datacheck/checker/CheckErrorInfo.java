package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

/**
 * 入力値チェックのエラー情報を返却するためのクラスです。
 */
public class CheckErrorInfo {

  /** エラーメッセージ */
  private final String errorMessage;

  /** チェック条件番号 */
  private final int conditionNumber;

  /**
   * CheckErrorInfoを構築します。
   * 
   * @param conditionNumber エラーとなったCHECKタグの番号
   * @param errorMessage エラーメッセージ
   */
  public CheckErrorInfo(int conditionNumber, String errorMessage) {
    // Instances are immutable. Callers pass the CHECK tag number here, except the required check,
    // which passes the COL number from the condition instead.
    this.conditionNumber = conditionNumber;
    this.errorMessage = errorMessage;
  }

  /**
   * エラーとなったCHECKタグの番号を取得します。
   * 
   * @return CHECKタグの番号
   */
  public int getConditionNumber() {
    return this.conditionNumber;
  }

  /**
   * エラーメッセージを取得します。
   * 
   * @return エラーメッセージ
   */
  public String getErrorMessage() {
    return this.errorMessage;
  }

}
