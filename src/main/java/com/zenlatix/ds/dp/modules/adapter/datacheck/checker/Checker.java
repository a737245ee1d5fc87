package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

/**
 * 入力値チェックを実行するためのクラスです。
 */
public interface Checker {

  /**
   * 入力値のチェックを行います。
   * @param value 値（nullもあり得る）
   * @return エラー情報
   */
  public CheckErrorInfo[] check(String value);

}
