/*
 * Runs one condition's checks on a single string value and collects the failures as an array,
 * which is empty when the value passes. The final check method fixes the order: required, then
 * type, then min, max, option and regex. Subclasses supply only the type, min, max and option
 * steps, while the required and regex steps are shared here. Every step reads the same
 * CheckerCondition and returns null for a pass.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class CheckerBase implements Checker {

  /** 条件オブジェクト */
  final CheckerCondition condition;


  /**
   * 指定の条件でチェッカーを構築します。
   * @param condition チェック条件
   */
  public CheckerBase(CheckerCondition condition) {
    this.condition = condition;
  }


  @Override
  public final CheckErrorInfo[] check(final String value) {
    // Each step adds at most one entry, so once the type step passes the list holds at most four
    // errors.
    List<CheckErrorInfo> errorList = new ArrayList<CheckErrorInfo>();

    CheckErrorInfo requiredError = null;
    // 必須チェック
    if (this.condition.isRequired()) {
      requiredError = this.checkRequired(value);
      addCheckErrorInfo(requiredError, errorList);
    }

    // 必須属性が付与されている場合に値無しでエラーの場合に、他のチェックを実行しない
    // 必須属性が付与されている場合に値有りの場合に、他のチェックを実行する
    // 必須属性が付与されていない場合に値無しの場合に、他のチェックを実行しない
    // 必須属性が付与されていない場合に値有りの場合に、他のチェックを実行する

    // [必須属性が付与されている場合に値無しでエラーの場合]
    if (requiredError != null) {
      // A required condition with a null or empty value returns only the required error, so no
      // later step sees an empty value.
      return errorList.toArray(new CheckErrorInfo[0]);
    }
    // [必須属性が付与されていない場合に値無しの場合]
    if (isNullOrEmpty(value)) {
      // An optional value that is null or empty passes with an empty array, so an optional numeric
      // column left blank is never parsed.
      return new CheckErrorInfo[0];
    }

    // タイプの合致
    //    タイプが合致しない場合に、合致しないとの通知をして
    //    以降のチェックを行わない
    CheckErrorInfo typeError = this.checkType(value);
    addCheckErrorInfo(typeError, errorList);
    // Stopping here lets the numeric checkers' min, max and option steps parse the value without
    // catching NumberFormatException; a decimal checker given "abc" returns just the type error.
    if (typeError != null) {
      return errorList.toArray(new CheckErrorInfo[0]);
    }

    // From here every step runs and each failure is kept, so one value can break both MAX and
    // REGEX at once.
    CheckErrorInfo minError = this.checkMin(value);
    addCheckErrorInfo(minError, errorList);
    CheckErrorInfo maxError = this.checkMax(value);
    addCheckErrorInfo(maxError, errorList);
    CheckErrorInfo optionError = this.checkOption(value);
    addCheckErrorInfo(optionError, errorList);
    CheckErrorInfo regexError = this.checkRegex(value);
    addCheckErrorInfo(regexError, errorList);

    return errorList.toArray(new CheckErrorInfo[0]);
  }

  /**
   * 値が指定されているかどうかをチェックします。
   * @param value チェック対象の値
   */
  final CheckErrorInfo checkRequired(String value) {
    CheckErrorInfo errorInfo = null;
    // The isRequired test is repeated, so a call on a non-required condition returns null whatever
    // the value; this error alone carries the column number rather than the condition number.
    if (this.condition.isRequired() && this.isNullOrEmpty(value)) {
      String message = Messages.getString("CheckerBase.error.required");
      errorInfo = new CheckErrorInfo(
          this.condition.getColNumber(), message);
    }
    return errorInfo;
  }

  /**
   * 値の型をチェックします。
   * @param value チェック対象の値
   */
  abstract CheckErrorInfo checkType(String value);

  /**
   * 値が最小値以上かどうかをチェックします。
   * @param value チェック対象の値
   */
  abstract CheckErrorInfo checkMin(String value);

  /**
   * 値が最大値以下かどうかをチェックします。
   * @param value チェック対象の値
   */
  abstract CheckErrorInfo checkMax(String value);

  /**
   * OPTION属性によるデータファイルの検証を行います。
   * @param value チェック対象の値
   */
  abstract CheckErrorInfo checkOption(String value);

  /**
   * 正規表現によるデータファイルの検証を行います。
   * @param value チェック対象の値
   */
  final CheckErrorInfo checkRegex(String value) {
    CheckErrorInfo unmatch = null;

    // Regex
    String regex = this.condition.getRegex();

    // A missing or empty pattern counts as a pass.
    if (regex == null || regex.isEmpty() || value == null || value.isEmpty()) {
      return unmatch;
    }

    // The pattern is compiled on every call, and matches() needs the whole value to fit, so
    // "[0-9]{3}" rejects "1234"; an invalid pattern throws PatternSyntaxException from
    // Pattern.compile.
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(value);

    if (!matcher.matches()) {
      String message = Messages.getString("CheckerBase.error.regex", regex);
      unmatch = new CheckErrorInfo(
          this.condition.getConditionNumber(),
          message);
    }

    return unmatch;
  }

  /**
   * valueがnullかnull相当かどうかを調べ結果を返却する。
   *
   * @param value 確認対象
   * @return 結果
   */
  protected boolean isNullOrEmpty(String value) {
    boolean ret = false;

    ret = (value == null) || value.isEmpty();

    return ret;
  }

  /**
   * Drops null step results so the list holds only real failures.
   */
  private void addCheckErrorInfo(
      CheckErrorInfo info, List<CheckErrorInfo> list) {
    if (info != null) {
      list.add(info);
    }
  }

}
