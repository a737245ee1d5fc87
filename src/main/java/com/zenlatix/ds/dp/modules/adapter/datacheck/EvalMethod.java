package com.zenlatix.ds.dp.modules.adapter.datacheck;

/**
 * 有効チェック評価タイプ
 */
public enum EvalMethod {

    /** すべて一致した場合true */
    AND,
    /** いずれかが一致した場合true */
    OR,

}
