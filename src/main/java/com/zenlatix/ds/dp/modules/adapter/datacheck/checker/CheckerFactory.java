/*
 * Maps the condition's DataCheckType to the checker subclass for that type and passes the
 * condition into that checker's constructor.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.checker;

import com.zenlatix.ds.dp.modules.adapter.datacheck.DataCheckType;

/**
 * CHECKERオブジェクトを生成するファクトリクラスです。
 */
public class CheckerFactory {

  /**
   * CHECKER生成メソッド
   * @param condition チェック条件
   * @return 条件の型に対応するチェッカー
   */
  public static CheckerBase createChecker(CheckerCondition condition) {

    DataCheckType type = condition.getType();

    CheckerBase checker = null;
    // A null type makes this switch throw NullPointerException, and any type without a case here
    // throws UnsupportedOperationException.
    switch (type) {
      case STRING_CHAR:
        checker = new StringCharChecker(condition);
        break;

      case STRING_BYTE:
        checker = new StringByteChecker(condition);
        break;

      case WHOLE_NUMBER:
        checker = new WholeNumberChecker(condition);
        break;

      case DECIMAL:
        checker = new DecimalChecker(condition);
        break;

      case DATE:
        checker = new DateChecker(condition);
        break;

      default:
        throw new UnsupportedOperationException();
    }

    return checker;
  }

}
